// Stand-in for Minecraft's Items: the vanilla items the mod and the stand-in's loot tables use.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Item.Properties().durability(64).enchantable(1));
    public static final Item BOW = register("bow", Item::new, new Item.Properties().durability(384).enchantable(1));
    /**
     * The game gives the book rarity and an empty stored-enchantments default; here
     * STORED_ENCHANTMENTS is null until set.
     */
    public static final Item ENCHANTED_BOOK = register("enchanted_book", Item::new, new Item.Properties().stacksTo(1));
    public static final Item SADDLE = register("saddle", Item::new, new Item.Properties().stacksTo(1));
    public static final Item NAME_TAG = register("name_tag");
    public static final Item NAUTILUS_SHELL = register("nautilus_shell");
    public static final Item COD = register("cod");
    public static final Item SALMON = register("salmon");
    public static final Item TROPICAL_FISH = register("tropical_fish");
    public static final Item PUFFERFISH = register("pufferfish");
    public static final Item COOKED_COD = register("cooked_cod");
    public static final Item COOKED_SALMON = register("cooked_salmon");
    public static final Item LILY_PAD = register("lily_pad");
    public static final Item BOWL = register("bowl");
    public static final Item LEATHER = register("leather");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item STICK = register("stick");
    public static final Item STRING = register("string");
    public static final Item BONE = register("bone");
    public static final Item INK_SAC = register("ink_sac");
    public static final Item TRIPWIRE_HOOK = register("tripwire_hook");
    public static final Item BAMBOO = register("bamboo");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item DIAMOND = register("diamond");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");
    public static final Item ANVIL = register("anvil");
    public static final Item CHEST = register("chest");
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea");
    public static final Item EMERALD = register("emerald");
    public static final Item CAMPFIRE = register("campfire");

    private Items() {
    }

    private static Item register(String id) {
        return register(id, Item::new, new Item.Properties());
    }

    private static Item register(String id, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
