// Stand-in for Minecraft's Level: one side (client or server) of the world.
package net.minecraft.world.level;

import net.minecraft.core.HolderLookup;
import net.minecraft.util.RandomSource;

public abstract class Level {
    private final RandomSource random = RandomSource.create();
    private final HolderLookup.Provider registries;
    private final boolean clientSide;

    protected Level(HolderLookup.Provider registries, boolean clientSide) {
        this.registries = registries;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public RandomSource getRandom() {
        return random;
    }
}
