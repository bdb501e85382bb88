// Stand-in for Minecraft's SoundEvents: the sounds the mod and the stand-in's fishing play.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent PLAYER_LEVELUP = sound("entity.player.levelup");
    /**
     * A direct holder here, where the game's is a registered reference holder.
     */
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(sound("ui.button.click"));
    public static final SoundEvent FISHING_BOBBER_THROW = sound("entity.fishing_bobber.throw");
    public static final SoundEvent FISHING_BOBBER_SPLASH = sound("entity.fishing_bobber.splash");
    public static final SoundEvent FISHING_BOBBER_RETRIEVE = sound("entity.fishing_bobber.retrieve");

    private SoundEvents() {
    }

    private static SoundEvent sound(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
