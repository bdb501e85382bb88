// Stand-in for Minecraft's IntTag: a int value.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    @Override
    public Number box() {
        return value;
    }

    @Override
    public IntTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
