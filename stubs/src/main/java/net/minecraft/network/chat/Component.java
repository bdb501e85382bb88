// Stand-in for Minecraft's Component: chat text made of literal parts.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    MutableComponent copy();
}
