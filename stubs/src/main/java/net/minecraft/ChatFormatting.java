// Stand-in for Minecraft's ChatFormatting: the colours and styles the mod names.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA, DARK_GREEN, DARK_GRAY, DARK_PURPLE, GRAY, GOLD, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, BOLD
}
