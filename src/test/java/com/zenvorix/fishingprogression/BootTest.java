/*
 * Checks what the mod's startup leaves in the shared Game harness. It covers the four rod tiers
 * and their default durabilities, both bag items, the two command roots and the K key that opens
 * the upgrade screen. It also checks the rod stats HUD element and that the FishingHook mixin is
 * present, seen through reflection.
 */
package com.zenvorix.fishingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

/** The start loads the mod: what its entrypoints and its mixin did. */
class BootTest {
    @Test
    void entrypointsRegisterItemsCommandsKeyAndHud() {
        Game.reset();
        // The arrays are paired by index; the durability doubles with each tier, from 128 for
        // starter to 1024 for netherite.
        int[] durability = {128, 256, 512, 1024};
        String[] rods = {"starter", "iron", "diamond", "netherite"};
        for (int i = 0; i < rods.length; i++) {
            // Looking each rod up by id with orElseThrow makes a missing registration fail as an
            // exception, not as a null later.
            Item rod = BuiltInRegistries.ITEM.getOptional(FishingProgressionMod.id(rods[i] + "_fishing_rod")).orElseThrow();
            assertEquals(durability[i], rod.getDefaultInstance().getMaxDamage());
        }
        assertTrue(BuiltInRegistries.ITEM.getOptional(FishingProgressionMod.id("fishing_bag")).isPresent());
        assertTrue(BuiltInRegistries.ITEM.getOptional(FishingProgressionMod.id("enchanted_bag")).isPresent());

        var root = Game.MAIN.server.getCommands().getDispatcher().getRoot();
        assertNotNull(root.getChild("fishingprogression"));
        assertNotNull(root.getChild("fishp"));
        assertTrue(Game.run("key K", "tick").contains("[screen] opened Fishing Progression"));
        assertTrue(HudElementRegistry.ELEMENTS.containsKey(Identifier.fromNamespaceAndPath("fishing_progression", "rod_stats")));
    }

    @Test
    void fishingHookCarriesTheMixin() {
        Method[] methods = FishingHook.class.getDeclaredMethods();
        // Members a mixin adds show up among the target's declared methods, so any name containing
        // the fishingProgression$ prefix passes; no particular handler is required.
        assertTrue(Arrays.stream(methods).anyMatch(method -> method.getName().contains("fishingProgression$")),
                "FishingHookMixin was not applied");
    }
}
