// Stand-in for Minecraft's ItemStack: an item, a count and components, with a codec through NBT.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    /** Writes {id, count, components} where components holds only what differs from the item's defaults. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) {
                return DataResult.error("Empty stack");
            }
            Map<String, T> components = new LinkedHashMap<>();
            Map<Object, Object> defaults = stack.item.defaultComponents();
            for (DataComponentType<?> type : DataComponents.ALL) {
                Object value = stack.components.get(type);
                // A default that was removed, such as DAMAGE set to null, is just left out and
                // returns on decode, where the game writes a removal entry.
                if (value != null && !value.equals(defaults.get(type))) {
                    components.put(type.id(), encodeComponent(ops, value));
                }
            }
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
            map.put("count", ops.createInt(stack.count));
            if (!components.isEmpty()) {
                map.put("components", ops.createMap(components));
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> ops.getStringValue(map.get("id")).flatMap(id -> {
                Item item = Identifier.tryParse(id) == null ? null : BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElse(null);
                if (item == null) {
                    return DataResult.error("Unknown item: " + id);
                }
                int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).result().orElse(0).intValue() : 1;
                if (count < 1 || count > 99) {
                    return DataResult.error("Count out of range: " + count);
                }
                ItemStack stack = new ItemStack(item, count);
                if (!map.containsKey("components")) {
                    return DataResult.success(stack);
                }
                Map<String, T> components = ops.getMap(map.get("components")).result().orElse(Map.of());
                // Keys that are not known component ids are skipped here, where the game rejects
                // an unknown id.
                for (DataComponentType<?> type : DataComponents.ALL) {
                    T value = components.get(type.id());
                    if (value != null) {
                        DataResult<?> decoded = decodeComponent(ops, type, value);
                        if (decoded.result().isEmpty()) {
                            return DataResult.error(decoded.error().orElse("Bad component " + type.id()));
                        }
                        stack.components.put(type, decoded.result().get());
                    }
                }
                return DataResult.success(stack);
            }));
        }
    };

    private final Item item;
    private final Map<Object, Object> components;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = item == null ? new HashMap<>() : item.defaultComponents();
    }

    private static <T> T encodeComponent(DynamicOps<T> ops, Object value) {
        if (value instanceof Integer number) {
            return ops.createInt(number);
        }
        if (value instanceof CustomData data) {
            return NbtOps.INSTANCE.convertTo(ops, data.copyTag());
        }
        Map<String, T> levels = new LinkedHashMap<>();
        ((ItemEnchantments) value).levels().forEach((id, level) -> levels.put(id.toString(), ops.createInt(level)));
        return ops.createMap(levels);
    }

    private static <T> DataResult<?> decodeComponent(DynamicOps<T> ops, DataComponentType<?> type, T value) {
        if (type == DataComponents.MAX_DAMAGE || type == DataComponents.DAMAGE) {
            return ops.getNumberValue(value).flatMap(number -> DataResult.success(number.intValue()));
        }
        if (type == DataComponents.CUSTOM_DATA) {
            return ops.convertTo(NbtOps.INSTANCE, value) instanceof CompoundTag tag
                    ? DataResult.success(CustomData.of(tag)) : DataResult.error("Custom data is not a compound");
        }
        // Enchantments are registry entries, so they decode only through registry-aware ops.
        if (!(ops instanceof RegistryOps<T> registryOps) || registryOps.registries() == null) {
            return DataResult.error("Enchantments need registry access");
        }
        return ops.getMap(value).flatMap(map -> {
            Map<Identifier, Integer> levels = new LinkedHashMap<>();
            map.forEach((id, level) -> levels.put(Identifier.parse(id), ops.getNumberValue(level).result().orElse(0).intValue()));
            return DataResult.success(new ItemEnchantments(levels));
        });
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public void grow(int amount) {
        count += amount;
    }

    public int getMaxStackSize() {
        // Reads the item's fixed size, so no stack can carry its own, unlike the game's per-stack
        // component.
        return isEmpty() ? 64 : item.getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) {
            components.remove(type);
        } else {
            components.put(type, value);
        }
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getMaxDamage(), getOrDefault(DataComponents.DAMAGE, 0)));
    }

    /**
     * Only negatives are clamped; the game also caps stored damage at max damage, while here
     * getDamageValue caps it on read.
     */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, damage));
    }

    /** Adds damage; at max damage the stack breaks and is used up. */
    public void hurtAndBreak(int amount, Player player) {
        // Unlike the game, Unbreaking never cancels damage and creative players wear tools too; a
        // break prints to standard output.
        if (!isDamageableItem() || amount <= 0) {
            return;
        }
        setDamageValue(getDamageValue() + amount);
        if (getDamageValue() >= getMaxDamage()) {
            System.out.println("[break] " + getHoverName().getString() + " broke");
            shrink(1);
        }
    }

    public boolean isEnchanted() {
        return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    public Component getHoverName() {
        // No custom name is consulted, unlike the game.
        return isEmpty() ? Component.literal("Air") : item.getName();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // Compares the raw item field, so a zero-count cod and EMPTY differ here, while the game
        // treats any two empty stacks as the same.
        return a.item == b.item && a.components.equals(b.components);
    }

    /** id, count, damage, custom data and enchantments, as the console's inv prints them. */
    @Override
    public String toString() {
        if (isEmpty()) {
            return "empty";
        }
        StringBuilder text = new StringBuilder(BuiltInRegistries.ITEM.getKey(item) + " x" + count);
        if (isDamageableItem()) {
            text.append(" damage ").append(getDamageValue()).append('/').append(getMaxDamage());
        }
        CustomData data = get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            text.append(" data ").append(data);
        }
        for (DataComponentType<ItemEnchantments> type : new DataComponentType[] {DataComponents.ENCHANTMENTS, DataComponents.STORED_ENCHANTMENTS}) {
            ItemEnchantments enchantments = get(type);
            if (enchantments != null && !enchantments.isEmpty()) {
                text.append(type == DataComponents.ENCHANTMENTS ? " enchantments " : " stored ").append(enchantments.levels());
            }
        }
        return text.toString();
    }
}
