// Stand-in for Minecraft's Enchantments: the ids that fishing and its treasure use.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.resources.Identifier;

public final class Enchantments {
    public static final Identifier LUCK_OF_THE_SEA = Identifier.withDefaultNamespace("luck_of_the_sea");
    public static final Identifier LURE = Identifier.withDefaultNamespace("lure");
    public static final Identifier UNBREAKING = Identifier.withDefaultNamespace("unbreaking");
    public static final Identifier MENDING = Identifier.withDefaultNamespace("mending");
    public static final Identifier POWER = Identifier.withDefaultNamespace("power");
    public static final Identifier PUNCH = Identifier.withDefaultNamespace("punch");
    /**
     * The game has no such lists and keys enchantments as ResourceKeys, not bare Identifiers.
     */
    public static final List<Identifier> FOR_BOOKS = List.of(LUCK_OF_THE_SEA, LURE, UNBREAKING, MENDING, POWER, PUNCH);
    public static final List<Identifier> FOR_BOWS = List.of(POWER, PUNCH, UNBREAKING);
    public static final List<Identifier> FOR_RODS = List.of(LUCK_OF_THE_SEA, LURE, UNBREAKING);

    private Enchantments() {
    }
}
