// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized format (here NBT).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createInt(int value);

    T createLong(long value);

    T createByte(byte value);

    T createString(String value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Map<String, T>> getMap(T input);

    /** Rewrites input, a value of this format, in another format. */
    <U> U convertTo(DynamicOps<U> outOps, T input);
}
