// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag createInt(int value) {
        return new IntTag(value);
    }

    @Override
    public Tag createLong(long value) {
        return new LongTag(value);
    }

    @Override
    public Tag createByte(byte value) {
        return new ByteTag(value);
    }

    @Override
    public Tag createString(String value) {
        return new StringTag(value);
    }

    @Override
    public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(value -> list.addTag(list.size(), value));
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag compound = new CompoundTag();
        values.forEach(compound::put);
        return compound;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag number ? DataResult.success(number.box()) : DataResult.error("Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag text ? DataResult.success(text.value()) : DataResult.error("Not a string: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error("Not a map: " + input);
        }
        Map<String, Tag> values = new LinkedHashMap<>();
        compound.keySet().forEach(key -> values.put(key, compound.get(key)));
        return DataResult.success(values);
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (input instanceof CompoundTag compound) {
            Map<String, U> values = new LinkedHashMap<>();
            compound.keySet().forEach(key -> values.put(key, convertTo(outOps, compound.get(key))));
            return outOps.createMap(values);
        }
        if (input instanceof ListTag list) {
            List<U> values = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                values.add(convertTo(outOps, list.get(i)));
            }
            return outOps.createList(values);
        }
        if (input instanceof IntTag value) {
            return outOps.createInt(value.value());
        }
        if (input instanceof LongTag value) {
            return outOps.createLong(value.value());
        }
        if (input instanceof ByteTag value) {
            return outOps.createByte(value.value());
        }
        // Anything not matched above is cast to StringTag, so other tag types throw
        // ClassCastException here, while Minecraft's NbtOps converts every tag type.
        return outOps.createString(((StringTag) input).value());
    }
}
