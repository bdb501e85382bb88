// Stand-in for Minecraft's LootContextParamSets: fishing requires an origin and a tool.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    public static final ContextKeySet FISHING = new ContextKeySet(Set.of(LootContextParams.ORIGIN, LootContextParams.TOOL));

    private LootContextParamSets() {
    }
}
