/*
 * Registers six items in the game's item registry while the class is statically initialized. Four
 * tiered fishing rods go through one helper that sets stack size, durability, enchantability and
 * repair material, and two single-stack bag items are registered directly. Each registry key is
 * created before its item because the item's properties take the key through setId. Java
 * initializes these static fields before any instance exists, so every item is registered by the
 * time onInitialize runs. onInitialize then only wires the chat commands and the auto-fishing
 * logic.
 */
package com.zenvorix.fishingprogression;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class FishingProgressionMod implements ModInitializer {
    public static final String MOD_ID = "fishing_progression";
    public static final int BASE_FISHING_XP = 10;

    /**
     * The keys must stay above the item fields, since static initializers run in textual order and
     * each item initializer reads its key by name.
     */
    public static final ResourceKey<Item> STARTER_FISHING_ROD_KEY = ResourceKey.create(Registries.ITEM, id("starter_fishing_rod"));
    public static final ResourceKey<Item> IRON_FISHING_ROD_KEY = ResourceKey.create(Registries.ITEM, id("iron_fishing_rod"));
    public static final ResourceKey<Item> DIAMOND_FISHING_ROD_KEY = ResourceKey.create(Registries.ITEM, id("diamond_fishing_rod"));
    public static final ResourceKey<Item> NETHERITE_FISHING_ROD_KEY = ResourceKey.create(Registries.ITEM, id("netherite_fishing_rod"));
    public static final ResourceKey<Item> FISHING_BAG_KEY = ResourceKey.create(Registries.ITEM, id("fishing_bag"));
    public static final ResourceKey<Item> ENCHANTED_BAG_KEY = ResourceKey.create(Registries.ITEM, id("enchanted_bag"));

    /**
     * Each tier doubles durability (128, 256, 512, 1024), changes the repair material, and raises
     * the tier multiplier by one, from 1 up to 4.
     */
    public static final ProgressionFishingRodItem STARTER_FISHING_ROD = registerRod(
            STARTER_FISHING_ROD_KEY,
            128,
            Items.COPPER_INGOT,
            1
    );
    public static final ProgressionFishingRodItem IRON_FISHING_ROD = registerRod(
            IRON_FISHING_ROD_KEY,
            256,
            Items.IRON_INGOT,
            2
    );
    public static final ProgressionFishingRodItem DIAMOND_FISHING_ROD = registerRod(
            DIAMOND_FISHING_ROD_KEY,
            512,
            Items.DIAMOND,
            3
    );
    public static final ProgressionFishingRodItem NETHERITE_FISHING_ROD = registerRod(
            NETHERITE_FISHING_ROD_KEY,
            1024,
            Items.NETHERITE_INGOT,
            4
    );
    public static final FishingBagItem FISHING_BAG = registerItem(
            FISHING_BAG_KEY,
            new FishingBagItem(new Item.Properties().stacksTo(1).setId(FISHING_BAG_KEY))
    );
    public static final EnchantedBagItem ENCHANTED_BAG = registerItem(
            ENCHANTED_BAG_KEY,
            new EnchantedBagItem(new Item.Properties().stacksTo(1).setId(ENCHANTED_BAG_KEY))
    );

    /**
     * Builds an identifier in this mod's namespace; for example, id("fishing_bag") gives
     * fishing_progression:fishing_bag.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // This only adds a callback. The command trees are built later, whenever the server
        // creates its command dispatcher.
        Menus.registerCommands();
        AutoFishingLogic.register();
    }

    /**
     * The durability value is used twice: Item.Properties uses it for vanilla damage tracking, and
     * the rod constructor also receives it. Registry.register returns the same instance it stores,
     * so the static field and the registry entry are one object.
     */
    private static ProgressionFishingRodItem registerRod(
            ResourceKey<Item> key,
            int durability,
            Item repairItem,
            int tierMultiplier
    ) {
        return Registry.register(
                BuiltInRegistries.ITEM,
                key,
                new ProgressionFishingRodItem(new Item.Properties()
                        .stacksTo(1)
                        .durability(durability)
                        .enchantable(1)
                        .repairable(repairItem)
                        .setId(key), durability, tierMultiplier)
        );
    }

    /**
     * The generic return type lets callers keep the concrete subtype, such as FishingBagItem,
     * without a cast.
     */
    private static <T extends Item> T registerItem(ResourceKey<Item> key, T item) {
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }
}
