/*
 * Opens a bag storage screen when the item is used and shows how much the bag holds in its
 * tooltip. On the client, use calls EnchantedBagItem.openClientScreen with the "openFishingBag"
 * key. Both sides return success and the server does nothing more for the click. The tooltip reads
 * the count from FishingBagStorage.fishingTotal each time it is built, so it tracks the stack's
 * stored data and the item itself keeps no state.
 */
package com.zenvorix.fishingprogression;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class FishingBagItem extends Item {

    public FishingBagItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player,
                                 InteractionHand hand) {
        // Only the client opens the screen, but both sides report success.
        if (level.isClientSide()) {
            EnchantedBagItem.openClientScreen("openFishingBag");
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltip,
                                TooltipFlag type) {
        // These three lines follow the item name in this order;
        // ClientTest.bagTooltipsCountTheStoredItems expects that exact output, so twelve stored
        // cod print "12 items stored" as the third line.
        tooltip.accept(Component.literal("Stores fish and fishing junk.")
                .withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.literal(
                FishingBagStorage.fishingTotal(stack) + " items stored")
                .withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.literal("Right-click: open ocean storage menu")
                .withStyle(ChatFormatting.DARK_GREEN));
    }
}
