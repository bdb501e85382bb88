// Stand-in for the game's start (Minecraft's client Main): one player in one world, server and client in one
// process, booted through the stand-in Fabric Loader and played one console line at a time.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class Main {
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft client;
    private final ClientLevel clientLevel;

    /** Boots the game once per process: vanilla items, the mods' entrypoints, then the world and its player. */
    public Main(int width, int height) {
        // Loading Items fills the item registry before any mod entrypoint runs, so mods can look
        // up vanilla items; the server, the world and the player are made only after both
        // entrypoint kinds have run.
        Items.FISHING_ROD.getDefaultInstance();
        client = new Minecraft(width, height);
        StandInLoader.invokeEntrypoints("main");
        StandInLoader.invokeEntrypoints("client");
        server = new MinecraftServer();
        player = new ServerPlayer(server.overworld());
        server.getPlayerList().placeNewPlayer(player);
        server.start();
        clientLevel = new ClientLevel(server.registryAccess());
        client.player = player;
        client.level = clientLevel;
        // A command sent by the client runs at once, on the same thread, on the server as the
        // player, with no network in between; performPrefixedCommand drops a leading slash.
        client.setConnection(new ClientPacketListener(command -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command)));
    }

    public static void main(String[] args) throws IOException {
        int width = 960;
        int height = 540;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--width")) {
                width = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--height")) {
                height = Integer.parseInt(args[i + 1]);
            }
        }
        Main game = new Main(width, height);
        System.out.println("[game] ready: " + width + " x " + height);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && game.run(line.stripLeading()); line = in.readLine()) {
            System.out.flush();
        }
    }

    /** Runs one console line; false once the game should end. */
    public boolean run(String line) throws IOException {
        String[] words = line.strip().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "quit" -> {
                return false;
            }
            case "complete" -> complete(line.substring("complete".length()).stripLeading());
            case "give" -> give(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
            case "select" -> player.getInventory().selected = Integer.parseInt(words[1]);
            case "swap" -> {
                ItemStack main = player.getMainHandItem();
                player.setItemInHand(InteractionHand.MAIN_HAND, player.getOffhandItem());
                player.setItemInHand(InteractionHand.OFF_HAND, main);
            }
            case "use" -> {
                Item item = player.getMainHandItem().getItem();
                item.use(clientLevel, player, InteractionHand.MAIN_HAND);
                // Use runs on the client level and then on the server level, one after the other
                // in one call, where the game runs the client side first and then sends a packet
                // to the server.
                item.use(server.overworld(), player, InteractionHand.MAIN_HAND);
            }
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "key" -> client.pressKey(InputConstants.keyCode(words[1]));
            case "click" -> client.click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "screenshot" -> client.screenshot(Path.of(words[1]));
            case "inv" -> inventory();
            case "tooltip" -> tooltip();
            default -> {
                if (line.startsWith("/")) {
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
                } else {
                    System.out.println("[game] unknown line: " + line);
                }
            }
        }
        return true;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
        }
    }

    private void complete(String partial) {
        String input = partial.startsWith("/") ? partial.substring(1) : partial;
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        List<String> texts = new ArrayList<>();
        for (Suggestion suggestion : dispatcher.getCompletionSuggestions(dispatcher.parse(input, player.createCommandSourceStack())).join().getList()) {
            texts.add(suggestion.getText());
        }
        System.out.println("[suggestions] " + String.join(", ", texts));
    }

    private void give(String id, int count) {
        Identifier identifier = Identifier.tryParse(id);
        Item item = identifier == null ? null : BuiltInRegistries.ITEM.getOptional(identifier).orElse(null);
        if (item == null) {
            System.out.println("[game] unknown item: " + id);
            return;
        }
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < Inventory.MAIN_SIZE; slot++) {
            if (inventory.getItem(slot).isEmpty()) {
                // The whole count goes into the first empty main slot as one stack, without
                // merging into stacks the player already holds.
                inventory.setItem(slot, new ItemStack(item, count));
                System.out.println("[give] slot " + slot + ": " + inventory.getItem(slot));
                return;
            }
        }
        System.out.println("[game] inventory full");
    }

    private void inventory() {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (!inventory.getItem(slot).isEmpty()) {
                String where = slot == Inventory.SLOT_OFFHAND ? "off hand" : "slot " + slot + (slot == inventory.selected ? " (main hand)" : "");
                System.out.println("[inv] " + where + ": " + inventory.getItem(slot));
            }
        }
        System.out.println("[inv] experience " + player.experience());
    }

    private void tooltip() {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            System.out.println("[tooltip] nothing in the main hand");
            return;
        }
        System.out.println("[tooltip] " + stack.getHoverName().getString());
        stack.getItem().appendHoverText(stack, net.minecraft.world.item.Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT,
                (Component line) -> System.out.println("[tooltip] " + line.getString()), TooltipFlag.NORMAL);
    }
}
