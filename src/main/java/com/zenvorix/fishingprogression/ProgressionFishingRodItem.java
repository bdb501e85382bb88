/*
 * A fishing rod item that carries a fixed base durability and tier multiplier, which
 * ProgressionData reads for max damage, bonuses and the prestige cap, and that records which stack
 * is being cast.
 */
package com.zenvorix.fishingprogression;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class ProgressionFishingRodItem extends FishingRodItem {
    private final int baseDurability;
    private final int tierMultiplier;

    public ProgressionFishingRodItem(Item.Properties properties, int baseDurability, int tierMultiplier) {
        super(properties);
        this.baseDurability = baseDurability;
        this.tierMultiplier = tierMultiplier;
    }

    /**
     * Records the rod being cast, so the hook reads this stack even when it is in the off hand.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        FishingRodContext.setCastingRod(player.getItemInHand(hand));
        try {
            return super.use(level, player, hand);
        } finally {
            // Cleared in finally so the recorded rod does not linger if super.use throws.
            FishingRodContext.clearCastingRod();
        }
    }

    public int baseDurability() {
        return baseDurability;
    }

    public int tierMultiplier() {
        return tierMultiplier;
    }
}
