/*
 * Enchanted fishing bag item. Using it opens the storage screen on the client, and its tooltip
 * shows a stored count that FishingBagStorage reads from the stack. The screen is opened through
 * openClientScreen, which finds the client hooks class by name at run time.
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

public class EnchantedBagItem extends Item {

    public EnchantedBagItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player,
                                 InteractionHand hand) {
        // The screen opens only on the client, but SUCCESS is returned on both sides.
        if (level.isClientSide()) {
            openClientScreen("openEnchantedBag");
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltip,
                                TooltipFlag type) {
        tooltip.accept(Component.literal("Stores enchanted fishing loot exactly.")
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        // The count is recomputed from the stack each time the tooltip is built.
        tooltip.accept(Component.literal(
                FishingBagStorage.enchantedTotal(stack) + " enchanted items stored")
                .withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.literal("Books, bows, and rods keep their enchantments.")
                .withStyle(ChatFormatting.DARK_AQUA));
        tooltip.accept(Component.literal("Right-click: open ocean storage menu")
                .withStyle(ChatFormatting.DARK_GREEN));
    }

    /**
     * methodName must name a public static no-argument method on the hooks class, since it is
     * looked up with no parameter types and invoked with a null receiver. If the class or method
     * can't be found or invoked, the call does nothing.
     */
    static void openClientScreen(String methodName) {
        try {
            Class<?> hooks = Class.forName("com.zenvorix.fishingprogression.FishingBagClientHooks");
            hooks.getMethod(methodName).invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
