// Stand-in for Minecraft's Registry: maps ids to values both ways.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        if (registry.byId.containsKey(key.identifier())) {
            throw new IllegalStateException("Duplicate registration: " + key.identifier());
        }
        // Registration stays open for the whole run; Minecraft freezes its built-in registries
        // after bootstrap and then refuses new entries.
        registry.byId.put(key.identifier(), value);
        registry.byValue.put(value, key.identifier());
        return value;
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }
}
