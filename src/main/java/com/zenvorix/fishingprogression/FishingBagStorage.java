/*
 * Stores fishing loot inside a bag item's custom data component, using two layouts: the fishing
 * bag keeps a long count per item registry id in one compound, and the enchanted bag keeps a list
 * of whole item stacks encoded with the item codec. Every write goes through updateRoot, which
 * copies the custom tag, lets a mutator change one named root and then sets the component again,
 * so no method edits the stack's data in place. Deposit methods scan the player's inventory and
 * move matching stacks into a bag located by findItem. Withdraw and empty methods rebuild stacks
 * from the stored data and give them to the player, dropping whatever does not fit. Read methods
 * return name-sorted or index-tagged views for display.
 */
package com.zenvorix.fishingprogression;

import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class FishingBagStorage {
    /**
     * Each bag type writes under its own root key in custom data; ITEMS is the child key under
     * either root, holding a compound of counts for the fishing bag and a list of encoded stacks
     * for the enchanted bag.
     */
    private static final String FISHING_ROOT = "FishingBag";
    private static final String ENCHANTED_ROOT = "EnchantedBag";
    private static final String ITEMS = "Items";

    private FishingBagStorage() {
    }

    /**
     * An empty stack is never enchanted loot; stored enchantments are checked too, so an enchanted
     * book qualifies even though its item carries no applied enchantments.
     */
    public static boolean isEnchantedLoot(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        ItemEnchantments storedEnchantments = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        return stack.isEnchanted() || !enchantments.isEmpty() || !storedEnchantments.isEmpty();
    }

    /**
     * For cod and salmon this returns a new cooked stack with the same count, so any other
     * components on the raw stack are not carried over; for example 3 cod become 3 cooked cod.
     * Every other stack is returned as the same instance.
     */
    public static ItemStack cookIfNeeded(ItemStack stack, boolean enabled) {
        if (!enabled || stack.isEmpty()) {
            return stack;
        }
        if (stack.is(Items.COD)) {
            return new ItemStack(Items.COOKED_COD, stack.getCount());
        }
        if (stack.is(Items.SALMON)) {
            return new ItemStack(Items.COOKED_SALMON, stack.getCount());
        }
        return stack;
    }

    /**
     * Returns the live inventory stack, so later writes to its custom data change the item the
     * player holds; returns EMPTY when no slot matches.
     */
    public static ItemStack findFishingBag(ServerPlayer player) {
        return findItem(player, FishingProgressionMod.FISHING_BAG);
    }

    public static ItemStack findEnchantedBag(ServerPlayer player) {
        return findItem(player, FishingProgressionMod.ENCHANTED_BAG);
    }

    /**
     * Only the item type and count are kept, so components on the deposited stack are lost.
     * Returns false without writing when the bag is not a fishing bag or the stack is empty, and
     * never changes the stack passed in.
     */
    public static boolean storeFishingLoot(ItemStack bag, ItemStack stack) {
        if (bag.isEmpty() || !bag.is(FishingProgressionMod.FISHING_BAG) || stack.isEmpty()) {
            return false;
        }
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        updateRoot(bag, FISHING_ROOT, root -> {
            CompoundTag items = root.getCompoundOrEmpty(ITEMS).copy();
            // Adds to any count already stored under the id, for example 5 stored cod plus a stack
            // of 3 gives 8; the clamp keeps the stored value non-negative.
            items.putLong(itemId, Math.max(0L, items.getLongOr(itemId, 0L) + stack.getCount()));
            root.put(ITEMS, items);
        });
        return true;
    }

    /**
     * Stores a full encoded copy so enchantments and other components survive. Returns false and
     * writes nothing when the bag is not an enchanted bag, the stack is empty or encoding fails.
     */
    public static boolean storeEnchantedLoot(ItemStack bag, ItemStack stack, HolderLookup.Provider registries) {
        if (bag.isEmpty() || !bag.is(FishingProgressionMod.ENCHANTED_BAG) || stack.isEmpty()) {
            return false;
        }
        Tag encoded = encodeStack(registries, stack.copy());
        if (encoded == null) {
            return false;
        }
        updateRoot(bag, ENCHANTED_ROOT, root -> {
            ListTag items = root.getListOrEmpty(ITEMS).copy();
            // Appending at the end keeps list positions in deposit order, and those positions are
            // the indices that enchantedEntriesWithIndex reports and withdrawEnchantedItem removes
            // by.
            items.addTag(items.size(), encoded);
            root.put(ITEMS, items);
        });
        return true;
    }

    /**
     * Each entry's stack is a single-item display copy; the real amount is in count, which can
     * exceed any stack size.
     */
    public static List<FishingEntry> fishingEntries(ItemStack bag) {
        CompoundTag items = readRoot(bag, FISHING_ROOT).getCompoundOrEmpty(ITEMS);
        return sortedCounts(items).stream()
                .map(entry -> new FishingEntry(BuiltInRegistries.ITEM.getKey(entry.stack.getItem()).toString(), entry.stack.copy(), entry.count))
                .toList();
    }

    public static List<ItemStack> enchantedEntries(HolderLookup.Provider registries, ItemStack bag) {
        return enchantedEntriesWithIndex(registries, bag).stream()
                .map(EnchantedEntry::stack)
                .toList();
    }

    /**
     * The index is the entry's position in the stored list, not in the result, so an entry that
     * fails to decode leaves a gap; for example, if entry 1 cannot be decoded, the result holds
     * indices 0 and 2, which still match the list withdrawEnchantedItem edits.
     */
    public static List<EnchantedEntry> enchantedEntriesWithIndex(HolderLookup.Provider registries, ItemStack bag) {
        List<EnchantedEntry> indexed = new ArrayList<>();
        ListTag items = readRoot(bag, ENCHANTED_ROOT).getListOrEmpty(ITEMS);
        for (int i = 0; i < items.size(); i++) {
            ItemStack stored = decodeStack(registries, items.get(i));
            if (!stored.isEmpty()) {
                indexed.add(new EnchantedEntry(i, stored));
            }
        }
        return indexed;
    }

    /**
     * Hands out every stored count split into stacks of the item's default max size and then
     * clears the compound; for example 150 cod with a max of 64 arrive as 64, 64 and 22. The
     * status message goes to the action bar.
     */
    public static void emptyFishingBag(ServerPlayer player, ItemStack bag) {
        CompoundTag items = readRoot(bag, FISHING_ROOT).getCompoundOrEmpty(ITEMS).copy();
        if (items.keySet().isEmpty()) {
            player.sendSystemMessage(Component.literal("Fishing Bag is empty.").withStyle(ChatFormatting.YELLOW), true);
            return;
        }
        // Iterates over a copy of the key set while reading from the copied compound.
        for (String id : new ArrayList<>(items.keySet())) {
            Item item = itemFromId(id).orElse(null);
            long count = items.getLongOr(id, 0L);
            // Ids that no longer resolve to an item and non-positive counts give nothing, yet they
            // are still erased when the compound is cleared below.
            if (item == null || count <= 0L) {
                continue;
            }
            // A default max stack size of zero would make amount zero and the loop would never
            // end, so the size is floored at 1.
            int maxStackSize = Math.max(1, item.getDefaultMaxStackSize());
            while (count > 0L) {
                // The cast cannot overflow because the result is at most maxStackSize, which is an
                // int.
                int amount = (int) Math.min(maxStackSize, count);
                giveOrDrop(player, new ItemStack(item, amount));
                count -= amount;
            }
        }
        updateRoot(bag, FISHING_ROOT, root -> root.put(ITEMS, new CompoundTag()));
        player.sendSystemMessage(Component.literal("Fishing Bag emptied.").withStyle(ChatFormatting.GREEN), true);
    }

    /**
     * Withdraws the whole stored amount for one id and removes that key; an unknown id or a count
     * of zero or less returns without giving or changing anything.
     */
    public static void withdrawFishingItem(ServerPlayer player, ItemStack bag, String id) {
        CompoundTag items = readRoot(bag, FISHING_ROOT).getCompoundOrEmpty(ITEMS).copy();
        Item item = itemFromId(id).orElse(null);
        long count = items.getLongOr(id, 0L);
        if (item == null || count <= 0L) {
            return;
        }
        int maxStackSize = Math.max(1, item.getDefaultMaxStackSize());
        while (count > 0L) {
            int amount = (int) Math.min(maxStackSize, count);
            giveOrDrop(player, new ItemStack(item, amount));
            count -= amount;
        }
        updateRoot(bag, FISHING_ROOT, root -> {
            CompoundTag rootItems = root.getCompoundOrEmpty(ITEMS).copy();
            rootItems.remove(id);
            root.put(ITEMS, rootItems);
        });
    }

    /**
     * Skips the bag itself by identity, any bag of either type, and stacks that are not fishing
     * loot. A slot is cleared only after storeFishingLoot reports success, and the menu is synced
     * once at the end.
     */
    public static void depositFishingLoot(ServerPlayer player, ItemStack bag) {
        if (bag.isEmpty() || !bag.is(FishingProgressionMod.FISHING_BAG)) {
            return;
        }
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty() || stack == bag || stack.is(FishingProgressionMod.FISHING_BAG) || stack.is(FishingProgressionMod.ENCHANTED_BAG) || !isFishingBagLoot(stack)) {
                continue;
            }
            ItemStack stored = stack.copy();
            if (storeFishingLoot(bag, stored)) {
                inventory.setItem(slot, ItemStack.EMPTY);
            }
        }
        player.containerMenu.broadcastChanges();
    }

    /**
     * Same scan as depositFishingLoot, but it selects enchanted stacks and encodes them with the
     * player's registry access.
     */
    public static void depositEnchantedLoot(ServerPlayer player, ItemStack bag) {
        if (bag.isEmpty() || !bag.is(FishingProgressionMod.ENCHANTED_BAG)) {
            return;
        }
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty() || stack == bag || stack.is(FishingProgressionMod.FISHING_BAG) || stack.is(FishingProgressionMod.ENCHANTED_BAG) || !isEnchantedLoot(stack)) {
                continue;
            }
            ItemStack stored = stack.copy();
            if (storeEnchantedLoot(bag, stored, player.registryAccess())) {
                inventory.setItem(slot, ItemStack.EMPTY);
            }
        }
        player.containerMenu.broadcastChanges();
    }

    /**
     * Entries that fail to decode are not given to the player, but they are still erased when the
     * list is replaced with an empty one below.
     */
    public static void emptyEnchantedBag(ServerPlayer player, ItemStack bag) {
        ListTag items = readRoot(bag, ENCHANTED_ROOT).getListOrEmpty(ITEMS).copy();
        if (items.size() <= 0) {
            player.sendSystemMessage(Component.literal("Enchanted Bag is empty.").withStyle(ChatFormatting.YELLOW), true);
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ItemStack stored = decodeStack(player.registryAccess(), items.get(i));
            if (!stored.isEmpty()) {
                giveOrDrop(player, stored);
            }
        }
        updateRoot(bag, ENCHANTED_ROOT, root -> root.put(ITEMS, new ListTag()));
        player.sendSystemMessage(Component.literal("Enchanted Bag emptied.").withStyle(ChatFormatting.GREEN), true);
    }

    /**
     * The index is a position in the stored list as reported by enchantedEntriesWithIndex; an
     * out-of-range index is ignored. The entry is removed even when it fails to decode, and the
     * edited copy is written back as the new list.
     */
    public static void withdrawEnchantedItem(ServerPlayer player, ItemStack bag, int index) {
        ListTag items = readRoot(bag, ENCHANTED_ROOT).getListOrEmpty(ITEMS).copy();
        if (index < 0 || index >= items.size()) {
            return;
        }
        ItemStack stored = decodeStack(player.registryAccess(), items.get(index));
        if (!stored.isEmpty()) {
            giveOrDrop(player, stored);
        }
        items.remove(index);
        updateRoot(bag, ENCHANTED_ROOT, root -> root.put(ITEMS, items));
        player.containerMenu.broadcastChanges();
    }

    /**
     * Sums every key, including ids that are no longer in the item registry, and counts negative
     * values as zero; fishingEntries skips both, so the two can disagree.
     */
    public static long fishingTotal(ItemStack bag) {
        CompoundTag items = readRoot(bag, FISHING_ROOT).getCompoundOrEmpty(ITEMS);
        long total = 0L;
        for (String id : items.keySet()) {
            total += Math.max(0L, items.getLongOr(id, 0L));
        }
        return total;
    }

    /**
     * Counts raw list entries, including any that would fail to decode, so this can exceed the
     * size of enchantedEntries.
     */
    public static int enchantedTotal(ItemStack bag) {
        return readRoot(bag, ENCHANTED_ROOT).getListOrEmpty(ITEMS).size();
    }

    /**
     * Returns the first match in slot order as the live stack, not a copy.
     */
    private static ItemStack findItem(ServerPlayer player, Item item) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(item)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Enchanted or damageable stacks are rejected even when the item type is on the list, so they
     * never collapse into a plain count.
     */
    private static boolean isFishingBagLoot(ItemStack stack) {
        if (stack.isEmpty() || isEnchantedLoot(stack) || stack.isDamageableItem()) {
            return false;
        }
        return stack.is(Items.COD)
                || stack.is(Items.SALMON)
                || stack.is(Items.TROPICAL_FISH)
                || stack.is(Items.PUFFERFISH)
                || stack.is(Items.COOKED_COD)
                || stack.is(Items.COOKED_SALMON)
                || stack.is(Items.LILY_PAD)
                || stack.is(Items.BOWL)
                || stack.is(Items.LEATHER)
                || stack.is(Items.ROTTEN_FLESH)
                || stack.is(Items.STICK)
                || stack.is(Items.STRING)
                || stack.is(Items.BONE)
                || stack.is(Items.INK_SAC)
                || stack.is(Items.TRIPWIRE_HOOK)
                || stack.is(Items.BAMBOO)
                || stack.is(Items.NAME_TAG)
                || stack.is(Items.SADDLE)
                || stack.is(Items.NAUTILUS_SHELL);
    }

    /**
     * Inventory.add shrinks the stack it is given by the amount it placed, so after the call
     * remaining holds only the leftover to drop; copying first leaves the caller's stack
     * untouched.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        ItemStack remaining = stack.copy();
        player.getInventory().add(remaining);
        if (!remaining.isEmpty()) {
            player.drop(remaining, false);
        }
    }

    /**
     * A malformed id parses to null and an id missing from the registry gives an empty Optional;
     * both are treated as unknown items.
     */
    private static Optional<Item> itemFromId(String id) {
        Identifier identifier = Identifier.tryParse(id);
        return identifier == null ? Optional.empty() : BuiltInRegistries.ITEM.getOptional(identifier);
    }

    /**
     * Builds one single-item display stack per valid id, ordered alphabetically by hover name
     * text, which is the order fishingEntries returns.
     */
    private static List<StoredCount> sortedCounts(CompoundTag items) {
        List<StoredCount> counts = new ArrayList<>();
        for (String id : items.keySet()) {
            Item item = itemFromId(id).orElse(null);
            long count = items.getLongOr(id, 0L);
            if (item == null || count <= 0L) {
                continue;
            }
            ItemStack stack = new ItemStack(item);
            counts.add(new StoredCount(stack, stack.getHoverName(), count));
        }
        counts.sort(Comparator.comparing(stored -> stored.name.getString()));
        return counts;
    }

    private static Tag encodeStack(HolderLookup.Provider registries, ItemStack stack) {
        // Registry-aware ops are needed so registry references inside components, such as
        // enchantments, can be written; returns null when encoding fails.
        DynamicOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        return ItemStack.CODEC.encodeStart(ops, stack).result().orElse(null);
    }

    private static ItemStack decodeStack(HolderLookup.Provider registries, Tag tag) {
        DynamicOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        // Returns EMPTY on a parse failure, which callers filter out with isEmpty.
        return ItemStack.CODEC.parse(ops, tag).result().orElse(ItemStack.EMPTY);
    }

    private static CompoundTag customTag(ItemStack stack) {
        // copyTag gives a separate compound, so edits to it reach the item only when updateRoot
        // sets the component again.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static CompoundTag readRoot(ItemStack stack, String rootName) {
        return customTag(stack).getCompoundOrEmpty(rootName);
    }

    /**
     * Reads the current custom data, copies the named root, applies the mutator, puts the root
     * back and then sets the component; other roots and keys in the custom data are kept.
     */
    private static void updateRoot(ItemStack stack, String rootName, Consumer<CompoundTag> mutator) {
        CompoundTag custom = customTag(stack);
        CompoundTag root = custom.getCompoundOrEmpty(rootName).copy();
        mutator.accept(root);
        custom.put(rootName, root);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
    }

    private record StoredCount(ItemStack stack, Component name, long count) {
    }

    /**
     * count is a long because stored totals can exceed any single stack size.
     */
    public record FishingEntry(String id, ItemStack stack, long count) {
    }

    /**
     * index is the position in the bag's stored list, used for withdrawal.
     */
    public record EnchantedEntry(int index, ItemStack stack) {
    }
}
