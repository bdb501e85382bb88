/*
 * Keeps the rod stack being cast in a per-thread slot, so code further down the call can read it
 * without passing it along. getCastingRod returns ItemStack.EMPTY when nothing is set.
 * clearCastingRod removes the value for the current thread.
 */
package com.zenvorix.fishingprogression;

import net.minecraft.world.item.ItemStack;

public final class FishingRodContext {
    private static final ThreadLocal<ItemStack> CASTING_ROD = new ThreadLocal<>();

    private FishingRodContext() {}

    public static void setCastingRod(ItemStack rod) {
        CASTING_ROD.set(rod);
    }

    public static ItemStack getCastingRod() {
        ItemStack rod = CASTING_ROD.get();
        return rod == null ? ItemStack.EMPTY : rod;
    }

    public static void clearCastingRod() {
        CASTING_ROD.remove();
    }
}
