// Stand-in for Minecraft's NBT Tag: one value of a compound or list.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
