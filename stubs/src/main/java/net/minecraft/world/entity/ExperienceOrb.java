// Stand-in for Minecraft's ExperienceOrb: an orb of experience that the player collects.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level);
        setPos(new Vec3(x, y, z));
        this.value = value;
    }

    /** Flies to the nearest player within 8 blocks, who collects it. */
    @Override
    public void tick() {
        for (Player player : ((ServerLevel) level()).getServer().getPlayerList().getPlayers()) {
            if (player.distanceToSqr(this) <= 64.0) {
                player.giveExperiencePoints(value);
                discard();
                return;
            }
        }
    }
}
