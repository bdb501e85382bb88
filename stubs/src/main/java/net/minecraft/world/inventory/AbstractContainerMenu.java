// Stand-in for Minecraft's AbstractContainerMenu: the player's open menu.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    /**
     * The real game sends changed slots to the client here. The stand-in's client reads the very
     * same player and stacks as the server, so nothing is out of date and nothing is sent.
     */
    public void broadcastChanges() {
    }
}
