// Stand-in for Minecraft's ClientPacketListener: the client's connection, here only sending commands to the server.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> server;

    /**
     * @param server runs a command (without the slash) on the server as the player
     */
    public ClientPacketListener(Consumer<String> server) {
        this.server = server;
    }

    public void sendCommand(String command) {
        server.accept(command);
    }
}
