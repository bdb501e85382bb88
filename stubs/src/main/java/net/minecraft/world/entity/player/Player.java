// Stand-in for Minecraft's Player: inventory, hands, fishing hook, sounds, drops and experience.
package net.minecraft.world.entity.player;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    public FishingHook fishing;
    private final Inventory inventory = new Inventory();
    private int experience;

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public boolean canInteractWithLevel() {
        return !isRemoved();
    }

    /** No luck effects stand in here, so the player adds none. */
    public float getLuck() {
        return 0.0F;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Prints instead of playing the sound in the level.
        System.out.printf("[sound] %s (volume %.2f, pitch %.2f)%n", sound.location(), volume, pitch);
    }

    public void drop(ItemStack stack, boolean throwRandomly) {
        // Prints instead of spawning the stack as an item entity in the level.
        System.out.println("[dropped] " + stack);
    }

    public void giveExperiencePoints(int points) {
        // A plain total here, while Minecraft also converts points into levels.
        experience += points;
        System.out.println("[xp] +" + points + " experience (total " + experience + ")");
    }

    public int experience() {
        return experience;
    }
}
