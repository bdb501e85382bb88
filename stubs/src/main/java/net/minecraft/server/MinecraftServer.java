// Stand-in for Minecraft's MinecraftServer: one level, its players, commands and loot tables, ticked by the game.
package net.minecraft.server;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final CommandBuildContext registries = new CommandBuildContext() {
    };
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerLevel level = new ServerLevel(this);

    /** Builds the command tree, letting mods add theirs, as the server does when it starts. */
    public void start() {
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), registries, Commands.CommandSelection.INTEGRATED);
    }

    /** Entities first, then the end-of-tick listeners. */
    public void tickServer() {
        level.tickEntities();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerLevel overworld() {
        return level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }
}
