// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar) and the off hand at 36.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int MAIN_SIZE = 36;
    /**
     * Minecraft's Inventory puts the offhand at 40, after four armor slots, while here it follows
     * the main slots at 36.
     */
    public static final int SLOT_OFFHAND = 36;
    private final ItemStack[] items = new ItemStack[MAIN_SIZE + 1];
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /** Fills stacks of the same item and components first, then empty main slots; shrinks stack by what fit. */
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < items.length && !stack.isEmpty(); slot++) {
            ItemStack held = items[slot];
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                if (moved > 0) {
                    held.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack placed = stack.copy();
                placed.setCount(moved);
                items[slot] = placed;
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
