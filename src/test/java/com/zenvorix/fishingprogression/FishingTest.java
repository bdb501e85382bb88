/*
 * Plays out real casts and catches with the mod's rods on the harness server. It checks line
 * range, hook luck and lure speed, loot stack counts, XP for the rod and player, rod damage, bag
 * storage, auto cook and auto fish. Progression data is written straight into the rod's custom
 * data, so each case sets levels without buying them. Catches are read from the harness's
 * "[caught]" lines. The AfterEach hook lets any pending auto fishing recast fall due with no rod
 * in hand, so it cannot reach the next test.
 */
package com.zenvorix.fishingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Fishing with the mod's rods: the hook mixin, the cast, the catch, bags and auto fishing. */
class FishingTest {
    private static final Item STARTER = FishingProgressionMod.STARTER_FISHING_ROD;
    private static final Item IRON = FishingProgressionMod.IRON_FISHING_ROD;
    private static final Item DIAMOND = FishingProgressionMod.DIAMOND_FISHING_ROD;
    private static final Item NETHERITE = FishingProgressionMod.NETHERITE_FISHING_ROD;
    /**
     * Matches one caught stack per line as an id and a count; caught keeps the ids in order and
     * sums the counts.
     */
    private static final Pattern CAUGHT = Pattern.compile("\\[caught\\] (\\S+) x(\\d+)");
    private final ServerPlayer player = Game.MAIN.player;

    private record Catch(List<String> ids, int items) {
    }

    /** Gives the rod with progression data such as "LuckLevel=2". */
    private static ItemStack rod(Item item, String... data) {
        // Each entry must be NAME=INT, or split and parseInt throw. The rod's custom data is
        // replaced by a tag holding only the progression root.
        ItemStack rod = Game.give(item);
        CompoundTag root = new CompoundTag();
        for (String entry : data) {
            String[] pair = entry.split("=");
            root.putInt(pair[0], Integer.parseInt(pair[1]));
        }
        CompoundTag custom = new CompoundTag();
        custom.put(ProgressionData.ROOT, root);
        rod.set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
        return rod;
    }

    private static Catch caught(String printed) {
        List<String> ids = new ArrayList<>();
        int items = 0;
        for (Matcher m = CAUGHT.matcher(printed); m.find(); ) {
            ids.add(m.group(1));
            items += Integer.parseInt(m.group(2));
        }
        return new Catch(ids, items);
    }

    /** Casts, waits for the bite, reels in and lets the XP orb reach the player. */
    private static Catch fish() {
        Game.run("use");
        Game.waitForBite();
        return caught(Game.run("use", "tick"));
    }

    private FishingHook cast(Item item, String... data) {
        Game.reset();
        rod(item, data);
        Game.run("use");
        // Resets the harness first, then returns the hook that exists right after the cast.
        return player.fishing;
    }

    /** Lets a pending auto fishing cycle end without a rod in hand. */
    @AfterEach
    void endAutoFishing() {
        Game.reset();
        Game.give(Items.STICK);
        // Thirty ticks is past the 25 tick recast delay that
        // autoFishReelsInAtTheBiteAndRecastsAgainAndAgain measures, so any pending recast comes
        // due while only a stick is held.
        Game.run("tick 30");
        Game.reset();
    }

    @Test
    void progressionRodKeepsItsLineInEitherHandWithin32Blocks() {
        Game.reset();
        Vec3 start = player.position();
        try {
            Game.give(STARTER);
            Game.run("use", "tick 5");
            FishingHook hook = player.fishing;
            assertNotNull(hook);
            Game.run("swap", "tick");
            assertSame(hook, player.fishing);
            // A hook exactly 32 blocks away keeps its line; at 32.1 the line breaks.
            player.setPos(new Vec3(hook.getX(), hook.getY(), hook.getZ() - 32));
            Game.run("tick");
            assertSame(hook, player.fishing);
            player.setPos(new Vec3(hook.getX(), hook.getY(), hook.getZ() - 32.1));
            Game.run("tick");
            assertNull(player.fishing);

            player.setPos(start);
            // Casting, then selecting the empty slot 1, leaves no rod in hand and removes the hook
            // within a tick.
            Game.run("swap", "use", "select 1", "tick");
            assertNull(player.fishing);
        } finally {
            player.setPos(start);
        }
    }

    @Test
    void castFromEitherHandGivesTheHookThatRodsLuckAndLure() {
        FishingHook hook = cast(IRON, "LuckLevel=2", "LureLevel=1");
        // Iron adds +1 luck and +1 lure. LuckLevel 2 gives 3 luck, and LureLevel 1 gives 2 lure
        // points at 60 speed each, 120.
        assertEquals(3, hook.luck());
        assertEquals(120, hook.lureSpeed());

        Game.reset();
        Game.give(STARTER);
        ItemStack off = rod(IRON, "LuckLevel=2", "LureLevel=1");
        Game.run("select 1", "swap", "select 0");
        // The console uses the main hand only; the host casts from the off hand through Item.use.
        off.getItem().use(Game.MAIN.server.overworld(), player, InteractionHand.OFF_HAND);
        assertEquals(3, player.fishing.luck());
        assertEquals(120, player.fishing.lureSpeed());

        // Luck 0 on the following vanilla cast shows the previous rod's bonus does not carry over.
        assertEquals(0, cast(Items.FISHING_ROD).luck(), "the cast rod is forgotten after the cast");
    }

    @Test
    void castBonusesFollowTierLevelAndPrestigeUpToTheirCaps() {
        // Each row holds the rod, its data, the expected luck and the expected lure speed, at 60
        // speed per lure point: netherite's 180 is 3 points, and the capped 360 is 6.
        Object[][] cases = {
            {STARTER, new String[] {}, 0, 0},
            {NETHERITE, new String[] {}, 3, 180},
            {STARTER, new String[] {"Prestige=4"}, 1, 60},
            {DIAMOND, new String[] {"Prestige=3"}, 4, 240},
            {NETHERITE, new String[] {"LuckLevel=5", "LureLevel=3", "Prestige=4"}, 8, 360},
        };
        for (Object[] c : cases) {
            FishingHook hook = cast((Item) c[0], (String[]) c[1]);
            assertEquals(c[2], hook.luck(), c[0] + " " + List.of((String[]) c[1]));
            assertEquals(c[3], hook.lureSpeed(), c[0] + " " + List.of((String[]) c[1]));
        }

        Game.reset();
        // This vanilla rod carries both progression data and real enchantments; the expected 4
        // luck and 360 lure speed pin how the two combine.
        ItemStack vanilla = rod(Items.FISHING_ROD, "LuckLevel=1", "LureLevel=2");
        vanilla.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(Enchantments.LUCK_OF_THE_SEA, 3, Enchantments.LURE, 3)));
        Game.run("use");
        assertEquals(4, player.fishing.luck());
        assertEquals(360, player.fishing.lureSpeed());
    }

    @Test
    void reelingInDuringABiteMultipliesLootAndXpAndDamagesTheRod() {
        Game.reset();
        ItemStack rod = rod(NETHERITE, "SpendableXp=5", "TotalXp=100", "FortuneLevel=2", "FishingXpLevel=5",
                "PlayerXpLevel=4", "DurabilityLevel=4", "Prestige=4");
        int experience = player.experience();
        Catch c = fish();
        assertTrue(c.ids.size() == 7 || c.ids.size() == 8, "stacks " + c.ids);
        // Each caught item adds 80 XP to both balances on top of the starting data. The catch
        // costs one point of damage, and max damage is 9216, nine times netherite's 1024.
        assertEquals(5 + 80 * c.items, ProgressionData.getSpendableXp(rod));
        assertEquals(100 + 80 * c.items, ProgressionData.getTotalXp(rod));
        int orb = player.experience() - experience;
        assertTrue(orb % 7 == 0 && orb >= 7 && orb <= 42, "orb " + orb);
        assertEquals(1, rod.getDamageValue());
        assertEquals(9216, rod.getMaxDamage());
    }

    @Test
    void lootRollsAndFishingXpFollowTierLevelAndPrestige() {
        // Each row holds the rod, its data, the expected stack count and the XP per caught item;
        // diamond at prestige 1, for example, rolls 2 stacks at 10 XP per item.
        Object[][] cases = {
            {STARTER, new String[] {"Prestige=4", "FishingXpLevel=2"}, 1, 30},
            {IRON, new String[] {"Prestige=2", "FortuneLevel=1", "FishingXpLevel=1"}, 3, 30},
            {DIAMOND, new String[] {"Prestige=1"}, 2, 10},
            {DIAMOND, new String[] {"Prestige=3", "FortuneLevel=1"}, 4, 20},
        };
        for (Object[] c : cases) {
            Game.reset();
            ItemStack rod = rod((Item) c[0], (String[]) c[1]);
            Catch caught = fish();
            assertEquals(c[2], caught.ids.size(), c[0] + " " + List.of((String[]) c[1]));
            assertEquals((int) c[3] * caught.items, ProgressionData.getTotalXp(rod));
        }
    }

    @Test
    void onlyNetheriteAddsATreasureRollMoreOftenWithPrestige() {
        // Each row holds the rod, its prestige, the stacks rolled without treasure and the number
        // of trials. Any stack beyond that count is the treasure roll, which diamond never gets,
        // while netherite gets it near 12% at prestige 0 and near 28% at prestige 4.
        Object[][] rods = {{DIAMOND, 3, 3, 200}, {NETHERITE, 0, 3, 1000}, {NETHERITE, 4, 5, 1000}};
        int[] extra = new int[rods.length];
        for (int r = 0; r < rods.length; r++) {
            for (int i = 0; i < (int) rods[r][3]; i++) {
                Game.reset();
                rod((Item) rods[r][0], "LureLevel=3", "Prestige=" + rods[r][1]);
                int more = fish().ids.size() - (int) rods[r][2];
                assertTrue(more == 0 || more == 1, "extra stacks " + more);
                extra[r] += more;
            }
        }
        assertEquals(0, extra[0]);
        assertTrue(extra[1] > 70 && extra[1] < 170, "12% of 1000: " + extra[1]);
        assertTrue(extra[2] > 210 && extra[2] < 350, "28% of 1000: " + extra[2]);
    }

    @Test
    void bagsTakeTheCatchAndOnlyTheEnchantedBagTakesEnchantedLoot() {
        Game.reset();
        ItemStack rod = rod(NETHERITE, "LureLevel=3", "FortuneLevel=2", "FishingXpLevel=2");
        ItemStack bag = Game.give(FishingProgressionMod.FISHING_BAG);
        ItemStack enchantedBag = Game.give(FishingProgressionMod.ENCHANTED_BAG);
        Set<String> fishAndTreasure = Set.of("minecraft:cod", "minecraft:salmon", "minecraft:tropical_fish",
                "minecraft:pufferfish", "minecraft:name_tag", "minecraft:saddle", "minecraft:nautilus_shell");
        // Fishes until the enchanted bag holds something and the fishing bag holds an id outside
        // fish and treasure, for at most 60 casts. Every catch must go into the bags, so none
        // prints as caught, and each stored item matches 30 XP on the rod.
        for (int i = 0; i < 60 && (FishingBagStorage.enchantedTotal(enchantedBag) == 0
                || fishAndTreasure.containsAll(FishingBagStorage.fishingEntries(bag).stream().map(e -> e.id()).toList())); i++) {
            long stored = FishingBagStorage.fishingTotal(bag) + FishingBagStorage.enchantedTotal(enchantedBag);
            int xp = ProgressionData.getTotalXp(rod);
            assertEquals(List.of(), fish().ids);
            assertEquals((ProgressionData.getTotalXp(rod) - xp) / 30,
                    FishingBagStorage.fishingTotal(bag) + FishingBagStorage.enchantedTotal(enchantedBag) - stored);
        }
        assertTrue(FishingBagStorage.enchantedTotal(enchantedBag) > 0);
        assertTrue(FishingBagStorage.fishingEntries(bag).stream().anyMatch(e -> !fishAndTreasure.contains(e.id())), "junk");
        for (ItemStack stack : FishingBagStorage.enchantedEntries(Game.MAIN.server.registryAccess(), enchantedBag)) {
            assertTrue(FishingBagStorage.isEnchantedLoot(stack), stack.toString());
        }
        for (FishingBagStorage.FishingEntry entry : FishingBagStorage.fishingEntries(bag)) {
            assertFalse(Set.of("minecraft:enchanted_book", "minecraft:bow", "minecraft:fishing_rod").contains(entry.id()), entry.id());
        }

        // Clearing slot 2 removes the enchanted bag, so only enchanted loot has nowhere to go but
        // the inventory, while the fishing bag keeps taking the rest.
        player.getInventory().setItem(2, ItemStack.EMPTY);
        List<ItemStack> reached = new ArrayList<>();
        for (int i = 0; i < 60 && reached.isEmpty(); i++) {
            fish();
            for (int slot = 2; slot < 36; slot++) {
                if (!player.getInventory().getItem(slot).isEmpty()) {
                    reached.add(player.getInventory().getItem(slot));
                }
            }
        }
        assertFalse(reached.isEmpty());
        reached.forEach(stack -> assertTrue(FishingBagStorage.isEnchantedLoot(stack), stack.toString()));
    }

    @Test
    void autoCookCooksOnlyRawCodAndSalmonWhileOn() {
        Game.reset();
        rod(NETHERITE, "AutoCookLevel=1", "LureLevel=3", "FortuneLevel=2", "Prestige=4");
        // Pufferfish is included to show that other raw fish still arrive uncooked.
        List<String> wanted = List.of("minecraft:cooked_cod", "minecraft:cooked_salmon", "minecraft:pufferfish");
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 30 && !seen.containsAll(wanted); i++) {
            seen.addAll(fish().ids);
        }
        assertTrue(seen.containsAll(wanted), seen.toString());
        assertFalse(seen.contains("minecraft:cod") || seen.contains("minecraft:salmon"), seen.toString());

        // With auto cook toggled off, raw cod shows up again.
        Game.run("/fishp toggle autocook");
        seen.clear();
        for (int i = 0; i < 30 && !seen.contains("minecraft:cod"); i++) {
            seen.addAll(fish().ids);
        }
        assertTrue(seen.contains("minecraft:cod"), seen.toString());
    }

    @Test
    void autoFishReelsInAtTheBiteAndRecastsAgainAndAgain() {
        Game.reset();
        rod(NETHERITE, "AutoFishLevel=1", "LureLevel=3");
        Game.run("use");
        for (int round = 0; round < 3; round++) {
            // At the bite, auto fish reels in by itself and leaves no hook. The recast lands on
            // the 25th tick, since there is still no hook after 24.
            assertFalse(caught(Game.waitForBite()).ids.isEmpty());
            assertNull(player.fishing);
            Game.run("tick 24");
            assertNull(player.fishing);
            Game.run("tick");
            assertNotNull(player.fishing);
        }
        // Once toggled off, the next bite catches nothing and the hook stays out.
        Game.run("/fishp toggle autofish");
        assertTrue(caught(Game.waitForBite()).ids.isEmpty());
        assertNotNull(player.fishing);
    }

    @Test
    void autoFishStopsWhenTheRodLeavesTheHandOrIsToggledOff() {
        Game.reset();
        rod(NETHERITE, "AutoFishLevel=1", "LureLevel=3");
        Game.give(Items.FISHING_ROD);
        Game.run("use");
        Game.waitForBite();
        // Switching to the vanilla rod in slot 1 before the recast cancels it, and returning to
        // the auto rod does not bring it back.
        Game.run("select 1", "tick 30");
        assertNull(player.fishing, "another rod took the auto fishing rod's place before the recast");
        Game.run("select 0", "tick 30");
        assertNull(player.fishing);

        Game.run("use");
        Game.waitForBite();
        // Toggling off between the bite and the recast also cancels the recast.
        Game.run("/fishp toggle autofish", "tick 30");
        assertNull(player.fishing, "toggled off before the recast");
    }
}
