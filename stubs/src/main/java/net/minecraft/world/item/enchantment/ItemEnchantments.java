// Stand-in for Minecraft's ItemEnchantments: enchantment ids with their levels.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.resources.Identifier;

public record ItemEnchantments(Map<Identifier, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    /**
     * The game looks levels up by enchantment holder.
     */
    public int getLevel(Identifier enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }
}
