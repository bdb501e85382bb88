// Stand-in for Minecraft's StringTag: a text value.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return '"' + value + '"';
    }
}
