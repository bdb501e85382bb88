/*
 * Client setup: registers an open-menu key bound to K by default in its own category, appends the
 * rod stats overlay as the last HUD element, and at the end of each client tick opens the
 * progression screen for queued presses while a player and a level exist.
 */
package com.zenvorix.fishingprogression;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class FishingProgressionClient implements ClientModInitializer {
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(FishingProgressionMod.id("keys"));
    private static final KeyMapping OPEN_MENU = new KeyMapping(
            "key.fishing_progression.open_menu",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            CATEGORY
    );

    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(OPEN_MENU);
        HudElementRegistry.addLast(FishingProgressionMod.id("rod_stats"), FishingHudOverlay::extractRenderState);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every press queued since the last tick, so none carry over; presses
            // made while there is no player or level are consumed without opening anything.
            while (OPEN_MENU.consumeClick()) {
                if (client.player != null && client.level != null) {
                    Minecraft.getInstance().setScreenAndShow(new FishingProgressionScreen());
                }
            }
        });
    }
}
