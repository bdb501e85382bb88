/*
 * Routes items just caught on a fishing line for a player. When the rod has auto-cook enabled, raw
 * cod and salmon are cooked first. Enchanted items then go to the enchanted bag and everything
 * else to the fishing bag, and each stored item is removed from the loot list in place, so the
 * list keeps only what no bag took.
 */
package com.zenvorix.fishingprogression;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class FishingLootHandler {
    private FishingLootHandler() {
    }

    public static void processCaughtLoot(ServerPlayer player, ServerLevel level, ItemStack rod, ObjectArrayList<ItemStack> loot) {
        if (loot.isEmpty()) {
            return;
        }

        boolean changed = false;
        boolean autoCook = ProgressionData.isAutoCookEnabled(rod);
        ItemStack fishingBag = FishingBagStorage.findFishingBag(player);
        ItemStack enchantedBag = FishingBagStorage.findEnchantedBag(player);
        // Iterating backwards lets remove(i) run without shifting the indices still to be visited.
        for (int i = loot.size() - 1; i >= 0; i--) {
            ItemStack stack = FishingBagStorage.cookIfNeeded(loot.get(i), autoCook);
            if (stack.isEmpty()) {
                loot.remove(i);
                changed = true;
                continue;
            }
            // The possibly cooked stack is written back, so a stack that is not stored stays in
            // the list in its cooked form.
            loot.set(i, stack);

            // Enchanted items never fall back to the fishing bag; without an enchanted bag they
            // stay in the loot list.
            if (FishingBagStorage.isEnchantedLoot(stack)) {
                if (!enchantedBag.isEmpty()
                        && FishingBagStorage.storeEnchantedLoot(enchantedBag, stack, level.registryAccess())) {
                    loot.remove(i);
                    changed = true;
                }
            } else if (!fishingBag.isEmpty() && FishingBagStorage.storeFishingLoot(fishingBag, stack)) {
                loot.remove(i);
                changed = true;
            }
        }

        // The menu is synced only when a bag actually received an item.
        if (changed) {
            player.containerMenu.broadcastChanges();
        }
    }
}
