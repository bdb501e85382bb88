/*
 * Applies rod progression to the vanilla fishing hook on the server. At construction, the rod
 * being cast (or the held rod, as a fallback) raises the hook's luck and caps its lure time.
 * During retrieve, HEAD and RETURN injections hold the rod in a field so the XP orb argument
 * modifier can read it. The redirected loot roll adds extra rolls, tier treasure, fishing XP and
 * loot handling. Each tick with a bite may queue auto-fishing, and progression rods keep the hook
 * alive farther than vanilla would.
 */
package com.zenvorix.fishingprogression.mixin;

import com.zenvorix.fishingprogression.AutoFishingLogic;
import com.zenvorix.fishingprogression.FishingLootHandler;
import com.zenvorix.fishingprogression.FishingProgressionMod;
import com.zenvorix.fishingprogression.FishingRodContext;
import com.zenvorix.fishingprogression.Menus;
import com.zenvorix.fishingprogression.ProgressionData;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FishingHook.class)
public abstract class FishingHookMixin {
   @Shadow
   @Final
   @Mutable
   private int luck;
   /**
    * Overwritten at construction with the value capped by the rod.
    */
   @Shadow
   @Final
   @Mutable
   private int lureSpeed;
   /**
    * Positive while a fish is biting, which is when auto-fishing gets queued.
    */
   @Shadow
   private int nibble;
   // Rod used during the current retrieve call, read by the XP orb modifier
   @Unique
   private ItemStack fishingProgression$retrievingRod = ItemStack.EMPTY;

   /**
    * May return null, which the loot parameter builder treats as zero player luck.
    */
   @Shadow
   public abstract Player getPlayerOwner();

   @Inject(
      method = "<init>(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/level/Level;II)V",
      at = @At("RETURN")
   )
   private void fishingProgression$addFishingUpgradeLevels(Player player, Level level, int luck, int lureSpeed, CallbackInfo ci) {
      // Runs only on the server, so client copies of the hook keep vanilla luck and lure values.
      if (!level.isClientSide()) {
         ItemStack rod = FishingRodContext.getCastingRod();
         // Falls back to the held rod when the casting context has no progression rod and the
         // owner is a server player.
         if (!ProgressionData.isFishingRod(rod) && player instanceof ServerPlayer serverPlayer) {
            rod = Menus.heldRod(serverPlayer);
         }

         if (ProgressionData.isFishingRod(rod)) {
            this.luck += ProgressionData.luckBonus(rod);
            this.lureSpeed = ProgressionData.cappedLureTicks(this.lureSpeed, rod);
            ProgressionData.syncDurability(rod);
         }
      }
   }

   @Inject(method = "retrieve", at = @At("HEAD"))
   private void fishingProgression$captureRetrieveRod(ItemStack usedItem, CallbackInfoReturnable<Integer> cir) {
      // Durability is synced before vanilla retrieve logic reads or damages the rod.
      ProgressionData.syncDurability(usedItem);
      this.fishingProgression$retrievingRod = usedItem;
   }

   @Inject(method = "retrieve", at = @At("RETURN"))
   private void fishingProgression$clearRetrieveRod(ItemStack usedItem, CallbackInfoReturnable<Integer> cir) {
      // Resetting to empty means an orb created outside a retrieve call sees no rod and is not
      // multiplied.
      this.fishingProgression$retrievingRod = ItemStack.EMPTY;
   }

   /**
    * Replaces the vanilla loot roll inside retrieve, so the vanilla parameters still drive the
    * first roll.
    */
   @Redirect(
      method = "retrieve",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/world/level/storage/loot/LootTable;getRandomItems(Lnet/minecraft/world/level/storage/loot/LootParams;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;"
      )
   )
   private ObjectArrayList<ItemStack> fishingProgression$addFortuneLoot(LootTable lootTable, LootParams lootParams, ItemStack usedItem) {
      ObjectArrayList<ItemStack> generatedLoot = lootTable.getRandomItems(lootParams);
      // Items that are not progression rods get exactly the vanilla loot.
      if (!ProgressionData.isFishingRod(usedItem)) {
         return generatedLoot;
      } else {
         FishingHook hook = (FishingHook)(Object)this;
         // Outside a server level the loot comes back without extra rolls, treasure or XP.
         if (hook.level() instanceof ServerLevel serverLevel) {
            int multiplier = ProgressionData.fortuneMultiplier(usedItem);

            // The first roll is the vanilla one above; add the remaining rolls
            for(int roll = 1; roll < multiplier; ++roll) {
               generatedLoot.addAll(lootTable.getRandomItems(this.fishingProgression$createLootParams(serverLevel, usedItem)));
            }

            // Treasure is added before XP and handling, so it counts toward XP and reaches the
            // loot handler.
            this.fishingProgression$addTierTreasure(serverLevel, usedItem, generatedLoot);
            this.fishingProgression$awardLootXp(usedItem, generatedLoot);
            if (this.getPlayerOwner() instanceof ServerPlayer serverPlayer) {
               FishingLootHandler.processCaughtLoot(serverPlayer, serverLevel, usedItem, generatedLoot);
            }
         }
         return generatedLoot;
      }
   }

   @Inject(method = "tick", at = @At("TAIL"))
   private void fishingProgression$queueAutoFish(CallbackInfo ci) {
      // Only a tick with an active bite can queue auto-fishing, and only for a rod with it
      // enabled.
      if (this.nibble > 0) {
         FishingHook hook = (FishingHook)(Object)this;
         if (!hook.level().isClientSide()) {
            if (this.getPlayerOwner() instanceof ServerPlayer serverPlayer) {
               ItemStack rod = Menus.heldRod(serverPlayer);
               if (ProgressionData.isAutoFishEnabled(rod)) {
                  AutoFishingLogic.queue(serverPlayer);
               }
            }
         }
      }
   }

   @Inject(method = "shouldStopFishing", at = @At("HEAD"), cancellable = true)
   private void fishingProgression$keepProgressionRodsFishing(Player player, CallbackInfoReturnable<Boolean> cir) {
      // If neither hand holds a progression rod, the vanilla stop check runs untouched.
      if (ProgressionData.isFishingRod(player.getMainHandItem()) || ProgressionData.isFishingRod(player.getOffhandItem())) {
         FishingHook hook = (FishingHook)(Object)this;
         // Keep the hook alive within 32 blocks of the player
         if (player.canInteractWithLevel() && hook.distanceToSqr(player) <= 1024.0) {
            // Cancels the vanilla check, while a player who cannot interact or is farther away
            // still falls through to vanilla logic.
            cir.setReturnValue(false);
         }
      }
   }

   /**
    * Index 4 is the int amount argument of the ExperienceOrb constructor.
    */
   @ModifyArg(
      method = "retrieve",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/world/entity/ExperienceOrb;<init>(Lnet/minecraft/world/level/Level;DDDI)V"
      ),
      index = 4
   )
   private int fishingProgression$multiplyPlayerXp(int originalAmount) {
      if (!ProgressionData.isFishingRod(this.fishingProgression$retrievingRod)) {
         return originalAmount;
      } else {
         // For example, an orb of 5 with a multiplier of 3 becomes 15.
         return originalAmount * ProgressionData.playerXpMultiplier(this.fishingProgression$retrievingRod);
      }
   }

   @Unique
   private LootParams fishingProgression$createLootParams(ServerLevel level, ItemStack usedItem) {
      FishingHook hook = (FishingHook)(Object)this;
      Player player = this.getPlayerOwner();
      return new LootParams.Builder(level)
         .withParameter(LootContextParams.ORIGIN, hook.position())
         .withParameter(LootContextParams.TOOL, usedItem)
         .withParameter(LootContextParams.THIS_ENTITY, hook)
         .withLuck(this.luck + (player == null ? 0.0F : player.getLuck()))
         .create(LootContextParamSets.FISHING);
   }

   @Unique
   private void fishingProgression$addTierTreasure(ServerLevel level, ItemStack usedItem, ObjectArrayList<ItemStack> generatedLoot) {
      int chance = ProgressionData.netheriteTreasureChance(usedItem);
      if (chance > 0) {
         // nextInt(100) yields 0 to 99, so a chance of 25 passes on 25 of the 100 outcomes and 100
         // or more always passes.
         if (level.getRandom().nextInt(100) >= chance) {
            return;
         }

         // The treasure table is looked up from the server's reloadable registries and rolled with
         // fresh parameters.
         LootTable treasureTable = level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING_TREASURE);
         generatedLoot.addAll(treasureTable.getRandomItems(this.fishingProgression$createLootParams(level, usedItem)));
      }
   }

   @Unique
   private void fishingProgression$awardLootXp(ItemStack usedItem, ObjectArrayList<ItemStack> generatedLoot) {
      // Empty loot awards no fishing XP.
      if (ProgressionData.isFishingRod(usedItem) && !generatedLoot.isEmpty()) {
         if (this.getPlayerOwner() instanceof ServerPlayer serverPlayer) {
            int itemCount = 0;

            for(ItemStack stack : generatedLoot) {
               // Stacks reporting zero or less still count as one item, so stacks of 1 and 3 give
               // 4.
               itemCount += Math.max(1, stack.getCount());
            }

            // For example, 4 items with a multiplier of 2 award eight times the base XP to the
            // rod.
            ProgressionData.addFishingXp(usedItem, FishingProgressionMod.BASE_FISHING_XP * itemCount * ProgressionData.fishingXpMultiplier(usedItem));
            // Pushes the changed rod stack in the open container to the client.
            serverPlayer.containerMenu.broadcastChanges();
         }
      }
   }
}
