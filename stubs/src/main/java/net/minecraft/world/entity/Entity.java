// Stand-in for Minecraft's Entity: a thing in a level with a position, ticked by the level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    /**
     * New entities start at y 64 here, while Minecraft's Entity constructor places them at 0, 0,
     * 0.
     */
    private Vec3 position = new Vec3(0, 64, 0);
    private boolean removed;

    protected Entity(Level level) {
        this.level = level;
    }

    /** Entities that act each game tick override this. */
    public void tick() {
    }

    public Level level() {
        return level;
    }

    public HolderLookup.Provider registryAccess() {
        return level.registryAccess();
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public double getX() {
        return position.x();
    }

    public double getY() {
        return position.y();
    }

    public double getZ() {
        return position.z();
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
