// Stand-in for Minecraft's BuiltInLootTables: the fishing tables' keys.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInLootTables {
    public static final ResourceKey<LootTable> FISHING = key("gameplay/fishing");
    public static final ResourceKey<LootTable> FISHING_TREASURE = key("gameplay/fishing/treasure");

    private BuiltInLootTables() {
    }

    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
    }
}
