// Stand-in for Minecraft's ClientLevel: the client's side of the world.
package net.minecraft.client.multiplayer;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(HolderLookup.Provider registries) {
        super(registries, true);
    }
}
