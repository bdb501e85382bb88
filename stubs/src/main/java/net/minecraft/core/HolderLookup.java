// Stand-in for Minecraft's HolderLookup: Provider is the registry access a level hands to codecs.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
