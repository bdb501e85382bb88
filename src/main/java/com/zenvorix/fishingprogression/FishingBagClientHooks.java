/*
 * Client-side entry points that open the bag screen for either bag kind. open does nothing until a
 * player and a level are loaded.
 */
package com.zenvorix.fishingprogression;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class FishingBagClientHooks {

    private FishingBagClientHooks() {
    }

    public static void openFishingBag() {
        open(FishingBagScreen.BagKind.FISHING, null);
    }

    public static void openEnchantedBag() {
        open(FishingBagScreen.BagKind.ENCHANTED, null);
    }

    /**
     * parent is passed to the screen as given, and both shortcuts pass null.
     */
    public static void open(FishingBagScreen.BagKind kind, Screen parent) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) {
            return;
        }
        client.setScreenAndShow(new FishingBagScreen(kind, parent));
    }
}
