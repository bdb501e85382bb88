// Stand-in for Minecraft's ServerPlayer: the player on the server, who sees chat and action bar text.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel serverLevel;

    public ServerPlayer(ServerLevel level) {
        super(level);
        this.serverLevel = level;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        // Prints to standard output instead of sending the text to the player's client.
        System.out.println((overlay ? "[actionbar] " : "[chat] ") + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(serverLevel.getServer(), this);
    }
}
