// Stand-in for Minecraft's FishingHook: the bobber, with vanilla's points that the mod's mixin touches:
// the (player, level, luck, lureSpeed) constructor, tick, shouldStopFishing, and retrieve rolling the
// FISHING loot table and spawning an experience orb.
package net.minecraft.world.entity.projectile;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class FishingHook extends Entity {
    private final Player owner;
    private final int luck;
    private final int lureSpeed;
    private int nibble;
    private int timeUntilHooked;

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        super(level);
        this.owner = player;
        this.luck = Math.max(0, luck);
        this.lureSpeed = Math.max(0, lureSpeed);
        // The bobber lands in the water four blocks in front of the player.
        setPos(new Vec3(player.getX(), player.getY() - 1, player.getZ() + 4));
        player.fishing = this;
    }

    public Player getPlayerOwner() {
        return owner;
    }

    /** Waits 100..600 ticks less the lure time for a bite, then keeps the fish on for 20..40 ticks. */
    @Override
    public void tick() {
        if (shouldStopFishing(owner)) {
            return;
        }
        if (nibble > 0) {
            nibble--;
        } else if (timeUntilHooked > 0) {
            timeUntilHooked--;
            if (timeUntilHooked == 0) {
                nibble = level().getRandom().nextIntBetweenInclusive(20, 40);
                owner.playSound(SoundEvents.FISHING_BOBBER_SPLASH, 0.25F, 1.0F);
            }
        } else {
            // Vanilla waits 20..80 more ticks for a fish to swim in before the bite and needs the
            // bobber in water, while here the bite follows this wait directly.
            timeUntilHooked = Math.max(1, level().getRandom().nextIntBetweenInclusive(100, 600) - lureSpeed);
        }
    }

    private boolean shouldStopFishing(Player player) {
        boolean holdsRod = player.getMainHandItem().is(Items.FISHING_ROD) || player.getOffhandItem().is(Items.FISHING_ROD);
        if (!player.isRemoved() && holdsRod && distanceToSqr(player) <= 1024.0) {
            return false;
        }
        discard();
        return true;
    }

    /** Reels in: during a bite the catch goes to the player with an experience orb. Returns the rod damage. */
    public int retrieve(ItemStack usedItem) {
        Player player = getPlayerOwner();
        if (level().isClientSide() || player == null || shouldStopFishing(player)) {
            return 0;
        }
        // Minecraft also returns 5 or 3 for a hooked entity or hooked item, and 2 when the bobber
        // is on the ground.
        int damage = 0;
        if (nibble > 0) {
            ServerLevel level = (ServerLevel) level();
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, position())
                    .withParameter(LootContextParams.TOOL, usedItem)
                    .withParameter(LootContextParams.THIS_ENTITY, this)
                    .withLuck(luck + player.getLuck())
                    .create(LootContextParamSets.FISHING);
            LootTable table = level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING);
            ObjectArrayList<ItemStack> loot = table.getRandomItems(params);
            // Minecraft sends each catch flying to the player as an item entity, while here it
            // goes straight into the inventory and the rest is dropped.
            for (ItemStack stack : loot) {
                System.out.println("[caught] " + stack);
                player.getInventory().add(stack);
                if (!stack.isEmpty()) {
                    player.drop(stack, false);
                }
            }
            level.addFreshEntity(new ExperienceOrb(level, player.getX(), player.getY() + 0.5, player.getZ() + 0.5, level.getRandom().nextInt(6) + 1));
            damage = 1;
        }
        discard();
        return damage;
    }

    @Override
    public void discard() {
        super.discard();
        if (owner.fishing == this) {
            owner.fishing = null;
        }
    }

    public int luck() {
        return luck;
    }

    public int lureSpeed() {
        return lureSpeed;
    }
}
