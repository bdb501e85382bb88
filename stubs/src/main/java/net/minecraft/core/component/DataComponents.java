// Stand-in for Minecraft's DataComponents: the stack components the mod and the stand-in use.
package net.minecraft.core.component;

import java.util.List;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Only five types, each a bare id; Minecraft defines many more, with codecs.
 */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data");
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("minecraft:max_damage");
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("minecraft:damage");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("minecraft:enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>("minecraft:stored_enchantments");
    public static final List<DataComponentType<?>> ALL = List.of(CUSTOM_DATA, MAX_DAMAGE, DAMAGE, ENCHANTMENTS, STORED_ENCHANTMENTS);

    private DataComponents() {
    }
}
