package com.zenvorix.fishingprogression;

import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;

/**
 * A fishing rod carrying its own base durability and tier; tier limits prestige and sets luck,
 * lure and loot bonuses.
 */
public class ProgressionFishingRodItem extends FishingRodItem {
    private final int baseDurability;
    private final int tierMultiplier;

    public ProgressionFishingRodItem(Item.Properties properties, int baseDurability, int tierMultiplier) {
        super(properties);
        this.baseDurability = baseDurability;
        this.tierMultiplier = tierMultiplier;
    }

    public int baseDurability() {
        return baseDurability;
    }

    public int tierMultiplier() {
        return tierMultiplier;
    }
}
