// Stand-in for Minecraft's InputConstants: key codes (GLFW numbering) and the key type of a key mapping.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_K = 75;

    private InputConstants() {
    }

    /**
     * GLFW numbers letter and digit keys by their upper-case ASCII code; -1 for any other name.
     */
    public static int keyCode(String name) {
        char c = name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : 0;
        return (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') ? c : -1;
    }

    public enum Type {
        KEYSYM
    }
}
