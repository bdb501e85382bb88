/*
 * Keeps per-rod progression (spendable and lifetime fishing XP, upgrade levels, auto-fish and
 * auto-cook toggles, prestige) in a compound under ROOT inside the stack's custom data component,
 * and derives gameplay multipliers from it. Every read works on a copy of the tag, and every write
 * goes through updateRoot, which rebuilds the component and sets it back on the stack. The
 * buyUpgrade and prestige paths check their preconditions, deduct XP through spend, write the new
 * level, resync max damage, and then notify the player. Upgrades are plain strings mapped by
 * parallel switches in levelKey, maxLevel, costs, displayName and maxValue, and
 * areAllUpgradesMaxed holds its own list of those strings, so adding an upgrade means extending
 * all of them. Derived stats combine the bought level, the rod tier from ProgressionFishingRodItem
 * and the clamped prestige count.
 */
package com.zenvorix.fishingprogression;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class ProgressionData {
    public static final String ROOT = "FishingProgression";
    /**
     * Caps maxPrestige; PRESTIGE_COSTS has one entry per prestige step up to this cap.
     */
    public static final int MAX_PRESTIGE = 4;

    /**
     * Each effective lure level adds 60 ticks, and the combined vanilla-plus-bonus value is capped
     * at 360 in cappedLureTicks.
     */
    private static final int LURE_TICKS_PER_LEVEL = 60;
    private static final int MAX_TOTAL_LURE_TICKS = 360;
    private static final int MAX_EFFECTIVE_LUCK = 8;
    private static final int MAX_EFFECTIVE_LURE = 8;
    /**
     * In each cost array, the index is the level already owned and the length is the maximum
     * level; for example, luck at level 1 costs 400 to reach level 2.
     */
    private static final int[] LUCK_COSTS = {150, 400, 900};
    private static final int[] LURE_COSTS = {150, 400, 900};
    private static final int[] DURABILITY_COSTS = {200, 500, 1000, 1750};
    private static final int[] FORTUNE_COSTS = {800, 2200};
    private static final int[] FISHING_XP_COSTS = {250, 600, 1200, 2200, 3500};
    private static final int[] PLAYER_XP_COSTS = {250, 600, 1400, 2600};
    private static final int[] AUTO_FISH_COSTS = {5000};
    private static final int[] AUTO_COOK_COSTS = {2500};
    private static final int[] PRESTIGE_COSTS = {25_000, 75_000, 150_000, 300_000};

    private ProgressionData() {
    }

    public static boolean isFishingRod(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof FishingRodItem;
    }

    public static int getSpendableXp(ItemStack stack) {
        return readRoot(stack).getIntOr("SpendableXp", 0);
    }

    public static int getTotalXp(ItemStack stack) {
        return readRoot(stack).getIntOr("TotalXp", 0);
    }

    /**
     * Raises both the spendable and the lifetime counters by the same amount; non-rods and
     * non-positive amounts are ignored.
     */
    public static void addFishingXp(ItemStack stack, int amount) {
        if (!isFishingRod(stack) || amount <= 0) {
            return;
        }
        updateRoot(stack, data -> {
            data.putInt("SpendableXp", Math.max(0, data.getIntOr("SpendableXp", 0) + amount));
            data.putInt("TotalXp", Math.max(0, data.getIntOr("TotalXp", 0) + amount));
        });
    }

    public static int getLevel(ItemStack stack, String key) {
        // An empty key, which levelKey returns for unknown upgrades, always reads as level 0.
        return key.isEmpty() ? 0 : readRoot(stack).getIntOr(key, 0);
    }

    public static String levelKey(String upgrade) {
        return switch (upgrade) {
            case "luck" -> "LuckLevel";
            case "lure" -> "LureLevel";
            case "durability" -> "DurabilityLevel";
            case "fortune" -> "FortuneLevel";
            case "fishingxp" -> "FishingXpLevel";
            case "playerxp" -> "PlayerXpLevel";
            case "autofish" -> "AutoFishLevel";
            case "autocook" -> "AutoCookLevel";
            default -> "";
        };
    }

    public static int maxLevel(String upgrade) {
        return switch (upgrade) {
            case "luck" -> LUCK_COSTS.length;
            case "lure" -> LURE_COSTS.length;
            case "durability" -> DURABILITY_COSTS.length;
            case "fortune" -> FORTUNE_COSTS.length;
            case "fishingxp" -> FISHING_XP_COSTS.length;
            case "playerxp" -> PLAYER_XP_COSTS.length;
            case "autofish" -> AUTO_FISH_COSTS.length;
            case "autocook" -> AUTO_COOK_COSTS.length;
            default -> 0;
        };
    }

    /**
     * Looks up the price of the next level from the current one; for example, durability at level
     * 2 costs 1000, while a maxed or unknown upgrade returns -1.
     */
    public static int nextCost(ItemStack stack, String upgrade) {
        int level = getLevel(stack, levelKey(upgrade));
        int[] costs = costs(upgrade);
        return level < costs.length ? costs[level] : -1;
    }

    public static void buyUpgrade(ServerPlayer player, ItemStack rod, String upgrade) {
        if (!isFishingRod(rod)) {
            tell(player, "Hold the fishing rod you want to upgrade.", ChatFormatting.RED);
            return;
        }

        String key = levelKey(upgrade);
        int max = maxLevel(upgrade);
        int level = getLevel(rod, key);
        int cost = nextCost(rod, upgrade);
        // Unknown upgrades also give max 0 and cost -1, so this check must come before the maxed
        // check to report the right message.
        if (key.isEmpty()) {
            tell(player, "Unknown upgrade.", ChatFormatting.RED);
            return;
        }
        if (level >= max || cost < 0) {
            tell(player, displayName(upgrade) + " is already maxed.", ChatFormatting.YELLOW);
            return;
        }
        // spend writes the reduced XP in its own update, and the level is written in a second
        // update only after the deduction succeeds.
        if (!spend(rod, cost)) {
            tell(player, "Not enough Fishing XP. Need " + cost + ".", ChatFormatting.RED);
            return;
        }

        updateRoot(rod, data -> {
            data.putInt(key, level + 1);
            // Buying a toggle upgrade also switches it on, even if the player had switched it off
            // before.
            if ("autofish".equals(upgrade)) {
                data.putBoolean("AutoFishEnabled", true);
            } else if ("autocook".equals(upgrade)) {
                data.putBoolean("AutoCookEnabled", true);
            }
        });
        // Resynced after every purchase so that a durability level immediately changes the stack's
        // max damage.
        syncDurability(rod);
        player.containerMenu.broadcastChanges();
        player.playSound(SoundEvents.PLAYER_LEVELUP, 0.8F, 1.35F);
        tell(player, displayName(upgrade) + " upgraded to " + (level + 1) + "/" + max + ".", ChatFormatting.GREEN);
    }

    /**
     * Sums the bought level, tier minus 1 and the rounded-up half of prestige, then caps the
     * result at 8; for example, a tier-4 rod with luck 3 and prestige 3 gives 3 + 3 + 2 = 8.
     */
    public static int luckBonus(ItemStack rod) {
        return Math.min(MAX_EFFECTIVE_LUCK, getLevel(rod, "LuckLevel") + rodLuckBonus(rod) + prestigeUtilityBonus(rod));
    }

    public static int lureBonus(ItemStack rod) {
        return Math.min(MAX_EFFECTIVE_LURE, getLevel(rod, "LureLevel") + rodLureBonus(rod) + prestigeUtilityBonus(rod));
    }

    public static int lureTickBonus(ItemStack rod) {
        return lureBonus(rod) * LURE_TICKS_PER_LEVEL;
    }

    /**
     * A negative vanilla value counts as 0; for example, 100 vanilla ticks plus 5 lure levels × 60
     * gives 400, which is capped to 360.
     */
    public static int cappedLureTicks(int vanillaLureTicks, ItemStack rod) {
        return Math.min(MAX_TOTAL_LURE_TICKS, Math.max(0, vanillaLureTicks) + lureTickBonus(rod));
    }

    /**
     * Multiplies base durability in upgradedMaxDamage; for example, level 4 with prestige 2 gives
     * 7.
     */
    public static int durabilityMultiplier(ItemStack rod) {
        return 1 + getLevel(rod, "DurabilityLevel") + getPrestige(rod);
    }

    public static int fortuneMultiplier(ItemStack rod) {
        return 1 + getLevel(rod, "FortuneLevel") + tierLootBonus(rod) + prestigeLootBonus(rod);
    }

    public static int fishingXpMultiplier(ItemStack rod) {
        return 1 + getLevel(rod, "FishingXpLevel") + prestigeLootBonus(rod);
    }

    public static int playerXpMultiplier(ItemStack rod) {
        return 1 + getLevel(rod, "PlayerXpLevel") + prestigeLootBonus(rod);
    }

    public static boolean isAutoFishUnlocked(ItemStack rod) {
        return getLevel(rod, "AutoFishLevel") > 0;
    }

    public static boolean isAutoFishEnabled(ItemStack rod) {
        // A missing flag defaults to on, so unlocking is enough until the player toggles it off.
        return isAutoFishUnlocked(rod) && readRoot(rod).getBooleanOr("AutoFishEnabled", true);
    }

    public static boolean isAutoCookUnlocked(ItemStack rod) {
        return getLevel(rod, "AutoCookLevel") > 0;
    }

    public static boolean isAutoCookEnabled(ItemStack rod) {
        return isAutoCookUnlocked(rod) && readRoot(rod).getBooleanOr("AutoCookEnabled", true);
    }

    public static boolean isToggleUpgrade(String upgrade) {
        return "autofish".equals(upgrade) || "autocook".equals(upgrade);
    }

    public static boolean isToggleEnabled(ItemStack rod, String upgrade) {
        return switch (upgrade) {
            case "autofish" -> isAutoFishEnabled(rod);
            case "autocook" -> isAutoCookEnabled(rod);
            default -> false;
        };
    }

    public static void toggleUpgrade(ServerPlayer player, ItemStack rod, String upgrade) {
        if (!isFishingRod(rod)) {
            tell(player, "Hold the fishing rod you want to change.", ChatFormatting.RED);
            return;
        }
        if (!isToggleUpgrade(upgrade)) {
            tell(player, "That upgrade cannot be toggled.", ChatFormatting.RED);
            return;
        }
        if (getLevel(rod, levelKey(upgrade)) <= 0) {
            tell(player, displayName(upgrade) + " is not unlocked yet.", ChatFormatting.RED);
            return;
        }

        String toggleKey = "autofish".equals(upgrade) ? "AutoFishEnabled" : "AutoCookEnabled";
        // Flips the stored flag using the same default-on reading as the isEnabled checks.
        boolean enabled = !readRoot(rod).getBooleanOr(toggleKey, true);
        updateRoot(rod, data -> data.putBoolean(toggleKey, enabled));
        player.containerMenu.broadcastChanges();
        player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.6F, enabled ? 1.35F : 0.8F);
        tell(player, displayName(upgrade) + " turned " + (enabled ? "on." : "off."), enabled ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
    }

    public static int getPrestige(ItemStack rod) {
        // Clamps the stored value to between 0 and the rod's cap, so non-progression rods always
        // read prestige 0.
        return Math.max(0, Math.min(maxPrestige(rod), readRoot(rod).getIntOr("Prestige", 0)));
    }

    public static int maxPrestige(ItemStack rod) {
        if (rod.getItem() instanceof ProgressionFishingRodItem progressionRod) {
            // The prestige cap equals the rod tier, limited to 0 through 4.
            return Math.max(0, Math.min(MAX_PRESTIGE, progressionRod.tierMultiplier()));
        }
        return 0;
    }

    public static int prestigeMultiplier(ItemStack rod) {
        return 1 + getPrestige(rod);
    }

    public static int nextPrestigeCost(ItemStack rod) {
        int prestige = getPrestige(rod);
        int maxPrestige = maxPrestige(rod);
        // Returns -1 for rods that cannot prestige or are at their cap; for example, a tier-3 rod
        // at prestige 1 costs 75,000, and at prestige 3 it returns -1.
        return maxPrestige > 0 && prestige < maxPrestige && prestige < PRESTIGE_COSTS.length ? PRESTIGE_COSTS[prestige] : -1;
    }

    public static boolean areAllUpgradesMaxed(ItemStack rod) {
        // This list must match the upgrade cases in levelKey and maxLevel, or the unlisted upgrade
        // is skipped.
        for (String upgrade : new String[] {"luck", "lure", "durability", "fortune", "fishingxp", "playerxp", "autofish", "autocook"}) {
            if (getLevel(rod, levelKey(upgrade)) < maxLevel(upgrade)) {
                return false;
            }
        }
        return true;
    }

    public static boolean canPrestige(ItemStack rod) {
        int cost = nextPrestigeCost(rod);
        // Repeats the checks in prestige without changing the stack, so it can be used to test
        // whether prestiging is available.
        return isFishingRod(rod) && getPrestige(rod) < maxPrestige(rod) && cost > 0 && areAllUpgradesMaxed(rod) && getSpendableXp(rod) >= cost;
    }

    public static void prestige(ServerPlayer player, ItemStack rod) {
        if (!isFishingRod(rod)) {
            tell(player, "Hold the fishing rod you want to prestige.", ChatFormatting.RED);
            return;
        }
        int prestige = getPrestige(rod);
        int maxPrestige = maxPrestige(rod);
        int cost = nextPrestigeCost(rod);
        if (maxPrestige <= 0) {
            tell(player, "This fishing rod cannot prestige.", ChatFormatting.YELLOW);
            return;
        }
        if (prestige >= maxPrestige || cost < 0) {
            tell(player, "This fishing rod is already Prestige " + maxPrestige + ".", ChatFormatting.YELLOW);
            return;
        }
        if (!areAllUpgradesMaxed(rod)) {
            tell(player, "Max every upgrade before prestiging.", ChatFormatting.RED);
            return;
        }
        if (!spend(rod, cost)) {
            tell(player, "Not enough Fishing XP. Need " + cost + ".", ChatFormatting.RED);
            return;
        }
        // Upgrade levels stay as they are; only the prestige count rises, after the XP has been
        // spent.
        updateRoot(rod, data -> data.putInt("Prestige", prestige + 1));
        // Needed because durabilityMultiplier includes prestige.
        syncDurability(rod);
        player.containerMenu.broadcastChanges();
        // The pitch rises with each step; for example, reaching prestige 1 plays at 0.93 and
        // prestige 4 at 1.17.
        player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0F, 0.85F + (prestige + 1) * 0.08F);
        tell(player, "Fishing rod reached Prestige " + (prestige + 1) + "! Stats now get a smaller prestige boost.", ChatFormatting.LIGHT_PURPLE);
    }

    public static int baseMaxDamage(ItemStack rod) {
        if (!isFishingRod(rod) || !rod.isDamageableItem()) {
            return 0;
        }
        if (rod.getItem() instanceof ProgressionFishingRodItem progressionRod) {
            return progressionRod.baseDurability();
        }
        // Reads the item's default instance instead of this stack, because syncDurability
        // overwrites the stack's MAX_DAMAGE and reading it back would compound the multiplier.
        return Math.max(1, rod.getItem().getDefaultInstance().getMaxDamage());
    }

    public static int upgradedMaxDamage(ItemStack rod) {
        int base = baseMaxDamage(rod);
        if (base <= 0) {
            return 0;
        }
        // The multiplication is done in long so that a large base times the multiplier cannot wrap
        // before it is clamped to Integer.MAX_VALUE.
        long upgraded = (long) base * durabilityMultiplier(rod);
        return (int) Math.min(Integer.MAX_VALUE, Math.max(base, upgraded));
    }

    public static void syncDurability(ItemStack rod) {
        int maxDamage = upgradedMaxDamage(rod);
        if (maxDamage <= 0) {
            return;
        }
        rod.set(DataComponents.MAX_DAMAGE, maxDamage);
        // When the maximum shrinks below the current damage, the damage is pulled back to one
        // below the new maximum.
        if (rod.getDamageValue() >= maxDamage) {
            rod.setDamageValue(Math.max(0, maxDamage - 1));
        }
    }

    public static int rodTierMultiplier(ItemStack rod) {
        // Rods that are not progression rods count as tier 1, so they get no tier bonuses.
        return rod.getItem() instanceof ProgressionFishingRodItem progressionRod ? progressionRod.tierMultiplier() : 1;
    }

    public static int rodLuckBonus(ItemStack rod) {
        return Math.max(0, rodTierMultiplier(rod) - 1);
    }

    public static int rodLureBonus(ItemStack rod) {
        return Math.max(0, rodTierMultiplier(rod) - 1);
    }

    public static int netheriteTreasureChance(ItemStack rod) {
        if (rodTierMultiplier(rod) < 4) {
            return 0;
        }
        // Only tier 4 and above qualify; the value starts at 12 and adds 4 per prestige up to 30,
        // so prestige 4 gives 28.
        return Math.min(30, 12 + getPrestige(rod) * 4);
    }

    public static String displayName(String upgrade) {
        return switch (upgrade) {
            case "luck" -> "Luck of the Sea";
            case "lure" -> "Lure";
            case "durability" -> "Durability";
            case "fortune" -> "Fortune";
            case "fishingxp" -> "Fishing XP Boost";
            case "playerxp" -> "Player XP Boost";
            case "autofish" -> "Auto Fish";
            case "autocook" -> "Auto Cook";
            default -> upgrade;
        };
    }

    /**
     * Fixed labels used when there is no rod to compute from; the overload below derives them from
     * the rod instead.
     */
    public static String maxValue(String upgrade) {
        return switch (upgrade) {
            case "luck", "lure" -> "x3";
            case "durability", "playerxp" -> "x5";
            case "fortune" -> "x3";
            case "fishingxp" -> "x6";
            case "autofish", "autocook" -> "On";
            default -> "";
        };
    }

    /**
     * Computes each stat as it would be with the upgrade maxed on this rod; for example, fortune
     * on a tier-4 rod at prestige 2 gives 2 + 1 + 2 + 1 = x6.
     */
    public static String maxValue(ItemStack rod, String upgrade) {
        return switch (upgrade) {
            case "luck" -> "x" + Math.min(MAX_EFFECTIVE_LUCK, LUCK_COSTS.length + rodLuckBonus(rod) + prestigeUtilityBonus(rod));
            case "lure" -> "x" + Math.min(MAX_EFFECTIVE_LURE, LURE_COSTS.length + rodLureBonus(rod) + prestigeUtilityBonus(rod));
            case "fortune" -> "x" + (FORTUNE_COSTS.length + 1 + tierLootBonus(rod) + prestigeLootBonus(rod));
            case "durability" -> "x" + (DURABILITY_COSTS.length + 1 + getPrestige(rod));
            case "fishingxp" -> "x" + (FISHING_XP_COSTS.length + 1 + prestigeLootBonus(rod));
            case "playerxp" -> "x" + (PLAYER_XP_COSTS.length + 1 + prestigeLootBonus(rod));
            default -> maxValue(upgrade);
        };
    }

    private static int tierLootBonus(ItemStack rod) {
        // Tiers 1 and 2 give 0 and tier 3 gives 1, while any other value, including 4, gives 2.
        return switch (rodTierMultiplier(rod)) {
            case 1, 2 -> 0;
            case 3 -> 1;
            default -> 2;
        };
    }

    private static int prestigeLootBonus(ItemStack rod) {
        // Rounds half of prestige down, while prestigeUtilityBonus rounds it up, so prestige 1
        // gives loot 0 and utility 1.
        return getPrestige(rod) / 2;
    }

    private static int prestigeUtilityBonus(ItemStack rod) {
        return (getPrestige(rod) + 1) / 2;
    }

    /**
     * Leaves the stack unchanged and returns false when the player is short; a zero cost always
     * succeeds.
     */
    private static boolean spend(ItemStack stack, int cost) {
        int xp = getSpendableXp(stack);
        if (xp < cost) {
            return false;
        }
        updateRoot(stack, data -> data.putInt("SpendableXp", xp - cost));
        return true;
    }

    private static int[] costs(String upgrade) {
        return switch (upgrade) {
            case "luck" -> LUCK_COSTS;
            case "lure" -> LURE_COSTS;
            case "durability" -> DURABILITY_COSTS;
            case "fortune" -> FORTUNE_COSTS;
            case "fishingxp" -> FISHING_XP_COSTS;
            case "playerxp" -> PLAYER_XP_COSTS;
            case "autofish" -> AUTO_FISH_COSTS;
            case "autocook" -> AUTO_COOK_COSTS;
            default -> new int[0];
        };
    }

    private static CompoundTag customTag(ItemStack stack) {
        // copyTag gives a separate tag, so later edits do not touch the component still on the
        // stack until updateRoot sets a new one.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static CompoundTag readRoot(ItemStack stack) {
        return customTag(stack).getCompoundOrEmpty(ROOT);
    }

    private static void updateRoot(ItemStack stack, Consumer<CompoundTag> mutator) {
        CompoundTag custom = customTag(stack);
        CompoundTag data = custom.getCompoundOrEmpty(ROOT).copy();
        mutator.accept(data);
        custom.put(ROOT, data);
        // A new CustomData is set instead of editing in place, so the stack sees a component
        // change.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
    }

    private static void tell(ServerPlayer player, String text, ChatFormatting color) {
        // The true flag shows the message as the overlay above the hotbar, not in chat.
        player.sendSystemMessage(Component.literal(text).withStyle(color), true);
    }
}
