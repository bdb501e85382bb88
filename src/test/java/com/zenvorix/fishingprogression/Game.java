package com.zenvorix.fishingprogression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The test run's one stand-in game, booted as the start boots it (the loader's agent is on
 * Surefire's command line), and driven by the start's own console lines.
 */
final class Game {
    static final Main MAIN = boot();

    private Game() {
    }

    private static Main boot() {
        return new Main(960, 540);
    }

    /** Runs console lines and returns what they printed (it is echoed too). */
    static String run(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                MAIN.run(line);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            System.setOut(console);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        console.print(printed);
        return printed;
    }

    /** An empty inventory, the first hotbar slot selected, no hook out and no screen open. */
    static void reset() {
        Inventory inventory = MAIN.player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            inventory.setItem(slot, ItemStack.EMPTY);
        }
        inventory.selected = 0;
        if (MAIN.player.fishing != null) {
            MAIN.player.fishing.discard();
        }
        if (MAIN.client.screen != null) {
            MAIN.client.setScreenAndShow(null);
        }
    }

    /** Puts a new stack in the first free slot and returns the stack that sits there. */
    static ItemStack give(Item item) {
        Inventory inventory = MAIN.player.getInventory();
        int slot = 0;
        while (!inventory.getItem(slot).isEmpty()) {
            slot++;
        }
        run("give " + BuiltInRegistries.ITEM.getKey(item));
        return inventory.getItem(slot);
    }

    /** Ticks until the bobber's splash tells of a bite, as a player waits for it. */
    static String waitForBite() {
        for (int tick = 0; tick < 700; tick++) {
            String printed = run("tick");
            if (printed.contains("fishing_bobber.splash")) {
                return printed;
            }
        }
        throw new AssertionError("no bite within 700 ticks");
    }
}
