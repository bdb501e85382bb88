/*
 * Runs the mod's commands as player lines through the Game harness and as a console source through
 * the dispatcher. It checks the printed chat, action bar and sound lines, plus the rod and bag
 * data the commands change. The helpers give rods by tier id and move a rod to the off hand to
 * show that commands read either hand. maxAll buys out every upgrade with exactly 29,450 XP. Every
 * test starts from Game.reset.
 */
package com.zenvorix.fishingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;

/** The /fishingprogression and /fishp commands, run as console lines through the dispatcher the mod registered. */
class CommandsTest {
    private static final Inventory INV = Game.MAIN.player.getInventory();

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElseThrow();
    }

    private static ItemStack rod(String tier) {
        return Game.give(item("fishing_progression:" + tier + "_fishing_rod"));
    }

    /** Gives a rod and moves it to the off hand, the main hand left empty. */
    private static ItemStack offHandRod(String tier) {
        ItemStack rod = rod(tier);
        Game.run("swap");
        return rod;
    }

    /**
     * Requiring the newline after each expected line rejects output where that text is followed by
     * more on the same line.
     */
    private static void has(String printed, String... lines) {
        for (String line : lines) {
            assertTrue(printed.contains(line + "\n"), "missing: " + line);
        }
    }

    /**
     * The zero balance checked at the end proves that 29,450 is the exact total for the rods maxed
     * here. Five runs per upgrade reach every maximum.
     */
    private static void maxAll(ItemStack rod) {
        ProgressionData.addFishingXp(rod, 29_450);
        for (String upgrade : "luck lure durability fortune fishingxp playerxp autofish autocook".split(" ")) {
            for (int i = 0; i < 5; i++) {
                Game.run("/fishp upgrade " + upgrade);
            }
        }
        assertEquals(0, ProgressionData.getSpendableXp(rod));
    }

    private static ItemStack enchanted(Item item, Identifier enchantment) {
        ItemStack stack = new ItemStack(item);
        // Books keep their enchantment in STORED_ENCHANTMENTS and other items in ENCHANTMENTS;
        // each stack gets one enchantment at level 2.
        stack.set(item == Items.ENCHANTED_BOOK ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS,
                new ItemEnchantments(Map.of(enchantment, 2)));
        return stack;
    }

    @Test
    void menuShowsTheHeldRod() {
        Game.reset();
        String none = Game.run("/fishingprogression");
        has(none, "[chat] ==== Fishing Progression ====",
                "[chat] Hold a fishing rod, then open the Fishing Progression keybind or run /fishingprogression.");
        // With no rod, the menu is three lines in all.
        assertEquals(3, none.lines().count());

        ItemStack rod = offHandRod("iron");
        Game.give(Items.COD);
        ProgressionData.addFishingXp(rod, 500);
        String menu = Game.run("/fishp");
        // The rod is only in the off hand, and both command roots print the identical menu for it.
        assertEquals(menu, Game.run("/fishingprogression"));
        has(menu, "[chat] Fishing Rod: Iron Fishing Rod",
                "[chat] Spendable XP: 500   Total XP Earned: 500",
                "[chat] Rod Tier: 2   Rod Bonus: +1 luck, +1 lure",
                "[chat] Prestige: 0/2   Prestige Boost: +0",
                "[chat] Durability: 256 / 256",
                "[chat]   [Upgrade] /fishingprogression upgrade luck Luck of the Sea  x1 / x4  Cost: 150",
                "[chat]   [Upgrade] /fishingprogression upgrade durability Durability  x1 / x5  Cost: 200",
                "[chat]   [Upgrade] /fishingprogression upgrade fishingxp Fishing XP Boost  x1 / x6  Cost: 250",
                "[chat]   [Upgrade] /fishingprogression upgrade autofish Auto Fish  Locked / On  Cost: 5000",
                "[chat] Prestige unlocks after every upgrade is maxed.");
        // Pins the menu to 17 lines, so any added or removed line fails here.
        assertEquals(17, menu.lines().count());
    }

    @Test
    void prestigeCapFollowsTheRodTier() {
        // The prestige cap is the tier index plus one: starter 1, iron 2, diamond 3, netherite 4.
        // A vanilla rod gets cap 0 and the crafting hint.
        String[] tiers = {"starter", "iron", "diamond", "netherite"};
        for (int i = 0; i < tiers.length; i++) {
            Game.reset();
            rod(tiers[i]);
            has(Game.run("/fishp"), "[chat] Prestige: 0/" + (i + 1) + "   Prestige Boost: +0");
        }
        Game.reset();
        Game.give(Items.FISHING_ROD);
        has(Game.run("/fishp"), "[chat] Fishing Rod: Fishing Rod", "[chat] Prestige: 0/0   Prestige Boost: +0",
                "[chat] This rod cannot prestige. Craft a Starter rod or better.");
    }

    @Test
    void upgradeSpendsXpAndRaisesTheLevel() {
        Game.reset();
        ItemStack rod = offHandRod("iron");
        // Damage 100 carries over the upgrade: max damage goes from 256 to 512 while the damage
        // stays 100, so the menu shows 412 / 512.
        rod.setDamageValue(100);
        ProgressionData.addFishingXp(rod, 10_000);
        String printed = Game.run("/fishp upgrade durability");
        has(printed, "[actionbar] Durability upgraded to 1/4.");
        assertTrue(printed.contains("[sound] minecraft:entity.player.levelup"));
        // The 200 cost comes out of spendable XP only; total XP earned stays at 10,000.
        assertEquals(9_800, ProgressionData.getSpendableXp(rod));
        assertEquals(10_000, ProgressionData.getTotalXp(rod));
        assertEquals(512, rod.getMaxDamage());
        assertEquals(100, rod.getDamageValue());
        has(Game.run("/fishp"), "[chat] Durability: 412 / 512",
                "[chat]   [Upgrade] /fishingprogression upgrade durability Durability  x2 / x5  Cost: 500");

        // Auto Fish costs 5000, taking 9,800 down to 4,800, and buying it also switches it on. The
        // repeat is refused as maxed, and the unknown name spends nothing.
        has(Game.run("/fishp upgrade autofish", "/fishp upgrade autofish", "/fishp upgrade nope"),
                "[actionbar] Auto Fish upgraded to 1/1.", "[actionbar] Auto Fish is already maxed.",
                "[actionbar] Unknown upgrade.");
        assertTrue(ProgressionData.isAutoFishEnabled(rod));
        assertEquals(4_800, ProgressionData.getSpendableXp(rod));

        Game.reset();
        Game.give(Items.COD);
        has(Game.run("/fishp upgrade luck"), "[actionbar] Hold the fishing rod you want to upgrade.");
    }

    @Test
    void upgradeCostsRiseWithTheLevelAndStopAtMax() {
        Game.reset();
        ItemStack rod = rod("starter");
        // 1,449 = 150 + 400 + 899. Two levels are bought and the third, costing 900, is 1 XP
        // short; adding 1 makes it exactly affordable and leaves 0.
        ProgressionData.addFishingXp(rod, 1_449);
        has(Game.run("/fishp upgrade luck", "/fishp upgrade luck", "/fishp upgrade luck"),
                "[actionbar] Luck of the Sea upgraded to 1/3.", "[actionbar] Luck of the Sea upgraded to 2/3.",
                "[actionbar] Not enough Fishing XP. Need 900.");
        assertEquals(899, ProgressionData.getSpendableXp(rod));
        ProgressionData.addFishingXp(rod, 1);
        has(Game.run("/fishp upgrade luck", "/fishp upgrade luck"),
                "[actionbar] Luck of the Sea upgraded to 3/3.", "[actionbar] Luck of the Sea is already maxed.");
        assertEquals(0, ProgressionData.getSpendableXp(rod));
        has(Game.run("/fishp"), "[chat]   [MAX] Luck of the Sea  x3 / x3");
    }

    @Test
    void toggleSwitchesAnUnlockedUpgrade() {
        Game.reset();
        ItemStack rod = offHandRod("diamond");
        ProgressionData.addFishingXp(rod, 2_500);
        // Auto Cook cannot be toggled before it is bought, and Luck of the Sea is not a toggle.
        // Once bought, Auto Cook starts on and each toggle flips it.
        has(Game.run("/fishp toggle autocook", "/fishp toggle luck"),
                "[actionbar] Auto Cook is not unlocked yet.", "[actionbar] That upgrade cannot be toggled.");
        Game.run("/fishp upgrade autocook");
        assertTrue(ProgressionData.isAutoCookEnabled(rod));
        has(Game.run("/fishp toggle autocook"), "[actionbar] Auto Cook turned off.");
        assertFalse(ProgressionData.isAutoCookEnabled(rod));
        // A maxed toggle upgrade still lists as MAX, with its current state before the slash.
        has(Game.run("/fishp"), "[chat]   [MAX] Auto Cook  Off / On");
        has(Game.run("/fishp toggle autocook"), "[actionbar] Auto Cook turned on.");
        assertTrue(ProgressionData.isAutoCookEnabled(rod));

        Game.reset();
        has(Game.run("/fishp toggle autofish"), "[actionbar] Hold the fishing rod you want to change.");
    }

    @Test
    void prestigeNeedsMaxedUpgradesAndXpAndStopsAtTheCap() {
        Game.reset();
        Game.give(Items.FISHING_ROD);
        // A vanilla rod is refused outright; with no rod at all, the message asks for one instead.
        has(Game.run("/fishp prestige"), "[actionbar] This fishing rod cannot prestige.");
        Game.reset();
        has(Game.run("/fishp prestige"), "[actionbar] Hold the fishing rod you want to prestige.");

        ItemStack rod = offHandRod("starter");
        // Prestige needs every upgrade maxed before it looks at the 25,000 XP cost; 24,999 is
        // refused and prestige stays 0.
        has(Game.run("/fishp prestige"), "[actionbar] Max every upgrade before prestiging.");
        maxAll(rod);
        // Maxed durability lifts the starter's 128 to 640, five times the base, and prestige 1
        // lifts it to 768, six times.
        assertEquals(640, rod.getMaxDamage());
        ProgressionData.addFishingXp(rod, 24_999);
        has(Game.run("/fishp"), "[chat]   [MAX] Auto Fish  On / On",
                "[chat] [Prestige] /fishingprogression prestige Cost: 25000 Fishing XP");
        has(Game.run("/fishp prestige"), "[actionbar] Not enough Fishing XP. Need 25000.");
        assertEquals(0, ProgressionData.getPrestige(rod));
        ProgressionData.addFishingXp(rod, 1);
        has(Game.run("/fishp prestige"),
                "[actionbar] Fishing rod reached Prestige 1! Stats now get a smaller prestige boost.");
        assertEquals(1, ProgressionData.getPrestige(rod));
        assertEquals(0, ProgressionData.getSpendableXp(rod));
        assertEquals(768, rod.getMaxDamage());
        // At the cap of 1, further attempts spend none of the 100,000 XP.
        ProgressionData.addFishingXp(rod, 100_000);
        has(Game.run("/fishp prestige", "/fishp"), "[actionbar] This fishing rod is already Prestige 1.",
                "[chat] Prestige: 1/1   Prestige Boost: +1", "[chat] [MAX] Prestige is maxed.");
        assertEquals(100_000, ProgressionData.getSpendableXp(rod));
    }

    @Test
    void bagsDepositOnlyTheirLootAndGiveItBack() {
        Game.reset();
        // 64 + 64 + 2 cod, 3 salmon and 7 string make the 140 the fishing bag takes, while the
        // diamonds stay in slot 4.
        Game.run("give minecraft:cod 64", "give minecraft:cod 64", "give minecraft:cod 2", "give minecraft:salmon 3",
                "give minecraft:diamond 5", "give minecraft:string 7");
        INV.setItem(10, enchanted(Items.ENCHANTED_BOOK, Enchantments.MENDING));
        INV.setItem(11, enchanted(Items.NAME_TAG, Enchantments.LURE));
        INV.setItem(12, enchanted(Items.BOW, Enchantments.POWER));
        ItemStack bag = Game.give(FishingProgressionMod.FISHING_BAG);
        // The empty off-hand bag receives nothing from the deposit and remains the same stack in
        // the same slot.
        ItemStack second = new ItemStack(FishingProgressionMod.FISHING_BAG);
        INV.setItem(Inventory.SLOT_OFFHAND, second);
        ItemStack enchantedBag = Game.give(FishingProgressionMod.ENCHANTED_BAG);

        Game.run("/fishp bag deposit");
        assertEquals(140, FishingBagStorage.fishingTotal(bag));
        assertEquals(0, FishingBagStorage.fishingTotal(second));
        assertSame(second, INV.getItem(Inventory.SLOT_OFFHAND));
        for (int slot : new int[] {0, 1, 2, 3, 5}) {
            assertTrue(INV.getItem(slot).isEmpty());
        }
        // The name tag is enchanted, so the fishing bag leaves it for the enchanted bag.
        has(Game.run("inv"), "[inv] slot 4: minecraft:diamond x5", "[inv] slot 11: minecraft:name_tag x1 enchantments {minecraft:lure=2}");

        Game.run("/fishp enchantedbag deposit");
        assertEquals(3, FishingBagStorage.enchantedTotal(enchantedBag));
        assertTrue(INV.getItem(10).isEmpty() && INV.getItem(11).isEmpty() && INV.getItem(12).isEmpty());
        assertEquals(5, INV.getItem(4).getCount());

        // Take by id returns the full 3 salmon into slot 0. Take by number picks an enchanted
        // entry: 1 here is the name tag, deposited after the book.
        Game.run("/fishp bag take minecraft:salmon", "/fishp enchantedbag take 1");
        has(Game.run("inv"), "[inv] slot 0 (main hand): minecraft:salmon x3",
                "[inv] slot 1: minecraft:name_tag x1 enchantments {minecraft:lure=2}");
        assertEquals(137, FishingBagStorage.fishingTotal(bag));
        assertEquals(2, FishingBagStorage.enchantedTotal(enchantedBag));

        // Every free main slot is filled with sticks, so only 4 cod fit onto the 60 in slot 2.
        // withdraw_all drops the other 126 cod and 7 string instead of losing them.
        for (int slot = 0; slot < Inventory.MAIN_SIZE; slot++) {
            if (INV.getItem(slot).isEmpty()) {
                INV.setItem(slot, new ItemStack(Items.STICK, 64));
            }
        }
        INV.setItem(2, new ItemStack(Items.COD, 60));
        String out = Game.run("/fishp bag withdraw_all", "/fishp enchantedbag withdraw_all");
        has(out, "[actionbar] Fishing Bag emptied.", "[dropped] minecraft:cod x60", "[dropped] minecraft:cod x64", "[dropped] minecraft:cod x2",
                "[dropped] minecraft:string x7", "[actionbar] Enchanted Bag emptied.",
                "[dropped] minecraft:enchanted_book x1 stored {minecraft:mending=2}",
                "[dropped] minecraft:bow x1 damage 0/384 enchantments {minecraft:power=2}");
        assertEquals(64, INV.getItem(2).getCount());
        assertEquals(0, FishingBagStorage.fishingTotal(bag));
        assertEquals(0, FishingBagStorage.enchantedTotal(enchantedBag));
        has(Game.run("/fishp bag withdraw_all"), "[actionbar] Fishing Bag is empty.");
    }

    @Test
    void completionListsUpgradesAndToggles() {
        Game.reset();
        // Suggestions come in a fixed order and are filtered by the typed prefix; toggle offers
        // only the two switchable upgrades.
        has(Game.run("complete /fishp upgrade "),
                "[suggestions] luck, lure, durability, fortune, fishingxp, playerxp, autofish, autocook");
        has(Game.run("complete /fishingprogression toggle "), "[suggestions] autofish, autocook");
        has(Game.run("complete /fishp upgrade lu"), "[suggestions] luck, lure");
    }

    @Test
    void mistakesPrintASyntaxErrorAndRunNothing() {
        Game.reset();
        ItemStack rod = rod("iron");
        ProgressionData.addFishingXp(rod, 1_000);
        ItemStack bag = Game.give(FishingProgressionMod.ENCHANTED_BAG);
        INV.setItem(5, enchanted(Items.ENCHANTED_BOOK, Enchantments.LURE));
        Game.run("/fishp enchantedbag deposit");
        // Each malformed line is rejected when it is parsed, so the XP, the bag count and the
        // emptied slot 5 stay as they were.
        has(Game.run("/fishp bogus", "/fishp upgrade", "/fishp upgrade luck now", "/fishp enchantedbag take -1",
                        "/fishp enchantedbag take x", "/fishp toggle"),
                "[chat] Unknown or incomplete command: fishp bogus<--[HERE]",
                "[chat] Unknown or incomplete command: fishp upgrade<--[HERE]",
                "[chat] Unknown or incomplete command: fishp upgrade luck now<--[HERE]",
                "[chat] Incorrect argument: Integer must not be less than 0, found -1: fishp enchantedbag take -1<--[HERE]",
                "[chat] Incorrect argument: Invalid integer 'x': fishp enchantedbag take x<--[HERE]",
                "[chat] Unknown or incomplete command: fishp toggle<--[HERE]");
        assertEquals(1_000, ProgressionData.getSpendableXp(rod));
        assertEquals(1, FishingBagStorage.enchantedTotal(bag));
        assertTrue(INV.getItem(5).isEmpty());

        CommandDispatcher<CommandSourceStack> dispatcher = Game.MAIN.server.getCommands().getDispatcher();
        // A console source has no player, so every player command, the bare menu included, throws
        // the player-required error and spends no XP.
        CommandSourceStack console = new CommandSourceStack(Game.MAIN.server, null);
        for (String command : new String[] {"fishp", "fishingprogression upgrade luck", "fishp toggle autofish",
                "fishp prestige", "fishp bag deposit", "fishp bag take minecraft:cod", "fishp enchantedbag withdraw_all"}) {
            CommandSyntaxException e = assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(command, console));
            assertEquals("A player is required to run this command here", e.getMessage());
        }
        assertEquals(1_000, ProgressionData.getSpendableXp(rod));
    }
}
