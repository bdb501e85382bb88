// Stand-in for Minecraft's LootTable: one roll picks one entry by weight, each weight shifted by luck
// times the entry's quality.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Function;

import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<Entry> entries;

    public LootTable(List<Entry> entries) {
        this.entries = entries;
    }

    /**
     * Unlike the game's pools, rolls and conditions, one call yields at most one entry; all-zero
     * weights give an empty list.
     */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        int total = 0;
        for (Entry entry : entries) {
            total += entry.weight(params.getLuck());
        }
        if (total > 0) {
            int pick = params.getLevel().getRandom().nextInt(total);
            for (Entry entry : entries) {
                pick -= entry.weight(params.getLuck());
                if (pick < 0) {
                    return new ObjectArrayList<>(entry.loot().apply(params));
                }
            }
        }
        return new ObjectArrayList<>();
    }

    public record Entry(int weight, int quality, Function<LootParams, List<ItemStack>> loot) {
        int weight(float luck) {
            return Math.max(0, (int) Math.floor(weight + quality * luck));
        }
    }
}
