// Stand-in for Minecraft's ServerLevel: the server's side of the world, which holds and ticks the entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(server.registryAccess(), false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    /** Ticks every entity present at the start of the tick, then forgets the removed ones. */
    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }
}
