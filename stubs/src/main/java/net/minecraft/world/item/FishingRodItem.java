// Stand-in for Minecraft's FishingRodItem: on the server, use reels in the hook that is out (damaging the
// rod by what retrieve returns) or casts a new one with the rod's Luck of the Sea and Lure.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        if (level instanceof ServerLevel serverLevel) {
            if (player.fishing != null) {
                int damage = player.fishing.retrieve(rod);
                rod.hurtAndBreak(damage, player);
                player.playSound(SoundEvents.FISHING_BOBBER_RETRIEVE, 1.0F, 0.4F);
            } else {
                ItemEnchantments enchantments = rod.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
                // Lure shortens the wait for a bite by 5 seconds (100 ticks) per level.
                serverLevel.addFreshEntity(new FishingHook(player, level, enchantments.getLevel(Enchantments.LUCK_OF_THE_SEA),
                        enchantments.getLevel(Enchantments.LURE) * 100));
                player.playSound(SoundEvents.FISHING_BOBBER_THROW, 0.5F, 0.4F);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
