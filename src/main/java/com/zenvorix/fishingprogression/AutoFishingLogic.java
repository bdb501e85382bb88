/*
 * Reels in and then recasts a player's auto-fishing rod on the server. queue records the player in
 * PENDING. tick runs at the end of every server tick, once register has hooked it in, and takes
 * each entry through two phases: reel in the line once, then wait RECAST_DELAY_TICKS and cast
 * again. An entry is dropped when its player is offline, when neither hand holds an auto-fishing
 * rod, or when no line is out during the first phase.
 */
package com.zenvorix.fishingprogression;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class AutoFishingLogic {

    /**
     * The recast comes 25 ticks after the reel-in, because the counter reaches zero one tick
     * before the cast check runs.
     */
    private static final int RECAST_DELAY_TICKS = 24;
    private static final Map<UUID, PendingAutoFish> PENDING = new HashMap<>();

    private AutoFishingLogic() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(AutoFishingLogic::tick);
    }

    public static void queue(ServerPlayer player) {
        // computeIfAbsent leaves an existing entry untouched, so queuing the same player twice
        // does not reset its phase or delay.
        PENDING.computeIfAbsent(
                player.getUUID(),
                ignored -> new PendingAutoFish(findAutoFishingHand(player), 0, false)
        );
    }

    private static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, PendingAutoFish>> iterator = PENDING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingAutoFish> entry = iterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null) {
                iterator.remove();
                continue;
            }

            PendingAutoFish pending = entry.getValue();
            // The hand is checked again on every tick because the player may swap or drop the rod
            // while waiting.
            InteractionHand hand = validHand(player, pending.hand);
            if (hand == null) {
                iterator.remove();
                continue;
            }

            ItemStack rod = player.getItemInHand(hand);
            if (!pending.retrieved) {
                // With a line out, using the rod reels it in. Without a line there is nothing to
                // retrieve, so the entry ends without a cast.
                if (player.fishing != null) {
                    rod.getItem().use(player.level(), player, hand);
                    pending.hand = hand;
                    pending.delay = RECAST_DELAY_TICKS;
                    pending.retrieved = true;
                } else {
                    iterator.remove();
                }
                continue;
            }

            if (pending.delay > 0) {
                pending.delay--;
                continue;
            }

            // The rod is cast only if no line is out, so a line the player cast by hand in the
            // meantime is not reeled in.
            if (player.fishing == null) {
                rod.getItem().use(player.level(), player, hand);
            }
            iterator.remove();
        }
    }

    /**
     * The hand recorded earlier is tried first, then both hands are scanned again. Null means
     * neither hand qualifies.
     */
    private static InteractionHand validHand(ServerPlayer player, InteractionHand preferred) {
        if (isAutoFishingRod(player.getItemInHand(preferred))) {
            return preferred;
        }
        InteractionHand hand = findAutoFishingHand(player);
        return isAutoFishingRod(player.getItemInHand(hand)) ? hand : null;
    }

    private static InteractionHand findAutoFishingHand(ServerPlayer player) {
        if (isAutoFishingRod(player.getItemInHand(InteractionHand.MAIN_HAND))) {
            return InteractionHand.MAIN_HAND;
        }
        if (isAutoFishingRod(player.getItemInHand(InteractionHand.OFF_HAND))) {
            return InteractionHand.OFF_HAND;
        }
        // Main hand is returned even when it holds no rod, so callers must check the result again.
        return InteractionHand.MAIN_HAND;
    }

    private static boolean isAutoFishingRod(ItemStack stack) {
        return ProgressionData.isFishingRod(stack) && ProgressionData.isAutoFishEnabled(stack);
    }

    private static final class PendingAutoFish {

        private InteractionHand hand;
        private int delay;
        private boolean retrieved;

        private PendingAutoFish(InteractionHand hand, int delay, boolean retrieved) {
            this.hand = hand;
            this.delay = delay;
            this.retrieved = retrieved;
        }
    }
}
