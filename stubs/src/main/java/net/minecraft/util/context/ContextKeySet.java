// Stand-in for Minecraft's ContextKeySet: the parameters a kind of loot roll requires.
package net.minecraft.util.context;

import java.util.Set;

public record ContextKeySet(Set<ContextKey<?>> required) {
}
