// Stand-in for Minecraft's DeltaTracker: how many game ticks passed since the last frame.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getRealtimeDeltaTicks();
}
