/*
 * Draws a small rod-stats panel at the top left of the HUD while the local player holds a fishing
 * rod, checking the main hand before the off hand. Each frame it calls
 * ProgressionData.syncDurability on the rod, advances a static animation clock, and reads
 * spendable XP and the cheapest next upgrade cost to size two progress bars. The clock only
 * advances while a rod is shown, and it drives the waterline wave and the bob of the rod icon.
 */
package com.zenvorix.fishingprogression;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class FishingHudOverlay {
    /**
     * Upgrade ids whose next costs are compared to find the cheapest one for the XP bar.
     */
    private static final String[] UPGRADES = {"luck", "lure", "durability", "fortune", "fishingxp", "playerxp", "autofish", "autocook"};
    /**
     * Accumulated real-time ticks; it is never reset and only grows on frames where the panel is
     * drawn.
     */
    private static float age;

    private FishingHudOverlay() {
    }

    public static void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) {
            return;
        }

        ItemStack rod = heldRod(client);
        if (!ProgressionData.isFishingRod(rod)) {
            return;
        }

        ProgressionData.syncDurability(rod);
        age += tickCounter.getRealtimeDeltaTicks();

        Font font = client.font;
        int width = 154;
        int height = 42;
        int x = 8;
        int y = 8;
        int xp = ProgressionData.getSpendableXp(rod);
        // A rod that cannot be damaged shows 0 durability left.
        int durabilityLeft = rod.isDamageableItem() ? Math.max(0, rod.getMaxDamage() - rod.getDamageValue()) : 0;
        // Floored at 1 so the durability bar division below cannot divide by zero.
        int maxDamage = Math.max(1, rod.getMaxDamage());
        int nextCost = nextUpgradeCost(rod);
        int barWidth = width - 42;
        // When no upgrade has a positive cost the bar is full; otherwise it is filled in
        // proportion and capped, for example a 112 px bar with 30 XP toward a cost of 60 fills 56
        // px.
        int xpProgress = nextCost <= 0 ? barWidth : Math.min(barWidth, (barWidth * xp) / nextCost);
        // For example, 16 durability left out of 64 on a 112 px bar fills 28 px.
        int durabilityProgress = (barWidth * durabilityLeft) / maxDamage;

        graphics.fill(x - 2, y - 2, x + width + 2, y + height + 2, 0x99051016);
        graphics.fillGradient(x, y, x + width, y + height, 0xD70B2634, 0xD708121B);
        graphics.outline(x, y, width, height, 0xAA55D9E8);
        drawWaterline(graphics, x + 28, y + height - 6, width - 36, age);

        graphics.fakeItem(rod, x + 7, y + 13 + bob(age, 0));

        graphics.text(font, Component.literal("Fishing XP"), x + 30, y + 5, 0xFF8BE9FF);

        graphics.text(font, Component.literal(String.valueOf(xp)), x + width - 7 - font.width(String.valueOf(xp)), y + 5, 0xFFFFD66B);
        drawBar(graphics, x + 30, y + 17, barWidth, xpProgress, 0xFF47CBE0);

        String durability = durabilityLeft + "/" + maxDamage;
        graphics.text(font, Component.literal("Durability"), x + 30, y + 23, 0xFFA7EBD5);
        graphics.text(font, Component.literal(durability), x + width - 7 - font.width(durability), y + 23, durabilityColor(rod));
        drawBar(graphics, x + 30, y + 35, barWidth, durabilityProgress, durabilityColor(rod));
    }

    private static ItemStack heldRod(Minecraft client) {
        ItemStack main = client.player.getItemInHand(InteractionHand.MAIN_HAND);
        if (ProgressionData.isFishingRod(main)) {
            return main;
        }
        ItemStack off = client.player.getItemInHand(InteractionHand.OFF_HAND);
        return ProgressionData.isFishingRod(off) ? off : ItemStack.EMPTY;
    }

    /**
     * Returns the smallest positive next cost over all upgrade ids, or -1 when none is positive.
     */
    private static int nextUpgradeCost(ItemStack rod) {
        int best = Integer.MAX_VALUE;
        for (String id : UPGRADES) {
            int cost = ProgressionData.nextCost(rod, id);
            if (cost > 0 && cost < best) {
                best = cost;
            }
        }
        return best == Integer.MAX_VALUE ? -1 : best;
    }

    /**
     * Draws a faint line, then 10 px wave segments every 18 px that slide 2 px per tick of age and
     * wrap within the width through floorMod.
     */
    private static void drawWaterline(GuiGraphicsExtractor graphics, int x, int y, int width, float age) {
        graphics.fill(x, y, x + width, y + 1, 0x443A95AA);
        for (int i = 0; i < width; i += 18) {
            int waveX = x + Math.floorMod(i + (int) (age * 2), width);
            graphics.fill(waveX, y, Math.min(waveX + 10, x + width), y + 2, 0xAA7BE7F2);
        }
    }

    private static void drawBar(GuiGraphicsExtractor graphics, int x, int y, int width, int filled, int color) {
        graphics.fill(x, y, x + width, y + 3, 0x77030A10);
        if (filled > 0) {
            graphics.fill(x, y, x + Math.min(width, filled), y + 3, color);
        }
    }

    /**
     * Green above 55% durability remaining, yellow above 25%, red otherwise; for example a max of
     * 64 with 40 damage leaves 0.375, which is yellow. Rods that cannot be damaged are always
     * green.
     */
    private static int durabilityColor(ItemStack rod) {
        if (!rod.isDamageableItem()) {
            return 0xFF9FE6B8;
        }
        double ratio = 1.0D - rod.getDamageValue() / Math.max(1.0D, rod.getMaxDamage());
        if (ratio > 0.55D) {
            return 0xFF9FE6B8;
        }
        if (ratio > 0.25D) {
            return 0xFFFFD66B;
        }
        return 0xffff7777;
    }

    /**
     * A sine with amplitude 1.35 rounded to whole pixels gives an offset of -1, 0 or 1; each unit
     * of offset shifts the phase by 9 ticks.
     */
    private static int bob(float age, int offset) {
        return (int) Math.round(Math.sin((age + offset * 9.0F) * 0.15F) * 1.35F);
    }
}
