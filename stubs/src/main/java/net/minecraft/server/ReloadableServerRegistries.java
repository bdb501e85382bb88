// Stand-in for Minecraft's ReloadableServerRegistries: the loot tables of the fishing data pack, built in code.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables;

        public Holder() {
            LootTable fish = new LootTable(List.of(item(Items.COD, 60), item(Items.SALMON, 25), item(Items.TROPICAL_FISH, 2), item(Items.PUFFERFISH, 13)));
            List<LootTable.Entry> junk = new ArrayList<>();
            // All junk weighs 10 here and bamboo needs no jungle, while vanilla's junk table
            // weighs them unevenly (lily pad 17, stick 5) and adds leather boots, a damaged rod
            // and a water potion.
            for (Item item : List.of(Items.LILY_PAD, Items.BOWL, Items.LEATHER, Items.ROTTEN_FLESH, Items.STICK, Items.STRING,
                    Items.BONE, Items.TRIPWIRE_HOOK, Items.BAMBOO)) {
                junk.add(item(item, 10));
            }
            junk.add(new LootTable.Entry(10, 0, params -> List.of(new ItemStack(Items.INK_SAC, 10))));
            LootTable treasure = new LootTable(List.of(
                    enchanted(Items.ENCHANTED_BOOK, DataComponents.STORED_ENCHANTMENTS, Enchantments.FOR_BOOKS),
                    enchanted(Items.BOW, DataComponents.ENCHANTMENTS, Enchantments.FOR_BOWS),
                    enchanted(Items.FISHING_ROD, DataComponents.ENCHANTMENTS, Enchantments.FOR_RODS),
                    item(Items.NAME_TAG, 1), item(Items.SADDLE, 1), item(Items.NAUTILUS_SHELL, 1)));
            LootTable junkTable = new LootTable(junk);
            lootTables = Map.of(
                    BuiltInLootTables.FISHING_TREASURE, treasure,
                    BuiltInLootTables.FISHING, new LootTable(List.of(
                            new LootTable.Entry(85, -1, fish::getRandomItems),
                            new LootTable.Entry(10, -2, junkTable::getRandomItems),
                            new LootTable.Entry(5, 2, treasure::getRandomItems))));
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }

        private static LootTable.Entry item(Item item, int weight) {
            return new LootTable.Entry(weight, 0, params -> List.of(new ItemStack(item)));
        }

        /** One random enchantment of level 1 to 3 from the list. */
        private static LootTable.Entry enchanted(Item item, DataComponentType<ItemEnchantments> type, List<Identifier> choices) {
            // Vanilla enchants these treasure items with 30 levels, treasure enchantments allowed,
            // while here each gets one enchantment from the list.
            return new LootTable.Entry(1, 0, params -> {
                RandomSource random = params.getLevel().getRandom();
                ItemStack stack = new ItemStack(item);
                stack.set(type, new ItemEnchantments(Map.of(choices.get(random.nextInt(choices.size())), random.nextIntBetweenInclusive(1, 3))));
                return List.of(stack);
            });
        }
    }
}
