/*
 * Drives the client through the Game harness with key presses, clicks, ticks and screenshots on a
 * 960 by 540 screen. It checks screens, the HUD and tooltips by what they print and draw. A click
 * returns the printed lines, so a button is known by its label and an "(inactive)" suffix. Pixel
 * checks compare a screenshot against the same text redrawn into a blank image. CLIENT and INV
 * point at the harness's single client and player inventory, so each test begins with Game.reset
 * and builds its own state.
 */
package com.zenvorix.fishingprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The screens, HUD and tooltips as a player meets them at 960 x 540. Button spots come from the
 * screens' layout: upgrade screen panel at (210, 45), bag screen panel at (170, 60).
 */
class ClientTest {
    private static final Minecraft CLIENT = Game.MAIN.client;
    private static final Inventory INV = Game.MAIN.player.getInventory();
    /**
     * Fill colours sampled inside the upgrade button at (390, 225); one pixel tells whether the
     * button is drawn enabled.
     */
    private static final int ACTIVE = 0xFF3C3C3C;
    private static final int INACTIVE = 0xFF2A2A2A;

    @TempDir
    static Path dir;

    private static ItemStack rod() {
        return Game.give(BuiltInRegistries.ITEM.getOptional(FishingProgressionMod.id("iron_fishing_rod")).orElseThrow());
    }

    /**
     * An empty result means nothing answered at that spot, which the tests use to show that a
     * button is hidden.
     */
    private static String click(int x, int y) {
        return Game.run("click " + x + " " + y);
    }

    private static void clicked(int x, int y, String expected) {
        // The newline after the label makes this an exact first-line match, so "Upgrade" does not
        // pass for "Upgrade (inactive)".
        assertTrue(click(x, y).startsWith("[click] " + expected + "\n"), "at " + x + ", " + y + ": " + expected);
    }

    private static BufferedImage shot() {
        Path file = dir.resolve("shot.png");
        Game.run("click 0 0", "screenshot " + file);
        try {
            return ImageIO.read(file.toFile());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the shot holds this text, drawn with its top left at x, y in this colour. */
    private static boolean shows(BufferedImage shot, String text, int x, int y, int argb) {
        // Draws the text into a transparent image and checks only the pixels the text covers, in a
        // box at most 200 wide and 14 tall. The shot must hold the exact colour there; every other
        // pixel is ignored, so the background may be anything.
        BufferedImage ref = new BufferedImage(shot.getWidth(), shot.getHeight(), BufferedImage.TYPE_INT_ARGB);
        new GuiGraphicsExtractor(ref).text(CLIENT.font, Component.literal(text), x, y, argb);
        for (int i = x; i < Math.min(ref.getWidth(), x + 200); i++) {
            for (int j = y; j < y + 14; j++) {
                if (ref.getRGB(i, j) != 0 && shot.getRGB(i, j) != argb) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs init again on the open screen so its layout, paging and button states are rebuilt from
     * current data; with no screen open this throws.
     */
    private static void reinit(int width, int height) {
        CLIENT.screen.init(CLIENT, width, height);
    }

    private static void giveBook() {
        Game.give(Items.ENCHANTED_BOOK).set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments(Map.of(Enchantments.MENDING, 2)));
    }

    @Test
    void keyKOpensTheUpgradeScreenWhereUpgradeBuys() {
        Game.reset();
        ItemStack rod = rod();
        // 150 XP is exactly the first Luck of the Sea cost, so one purchase leaves 0 spendable and
        // the card's next cost reads 400 XP.
        ProgressionData.addFishingXp(rod, 150);
        assertTrue(Game.run("key K", "tick").contains("[screen] opened Fishing Progression"));
        BufferedImage before = shot();
        assertTrue(shows(before, "Iron Fishing Rod", 262, 157, 0xffeaf2ff));
        assertTrue(shows(before, "150", 476, 157, 0xffffd66b));
        assertTrue(shows(before, "0/2", 578, 157, 0xffdda7ff));
        assertTrue(shows(before, "256/256", 680, 157, 0xff9fe6b8));
        assertTrue(shows(before, "150 XP", 390, 202, 0xff9fe6b8));

        String bought = click(420, 230);
        assertTrue(bought.startsWith("[click] Upgrade\n") && bought.contains("[actionbar] Luck of the Sea upgraded to 1/3."));
        assertEquals(1, ProgressionData.getLevel(rod, "LuckLevel"));
        assertEquals(0, ProgressionData.getSpendableXp(rod));
        // The button stays drawn active for 7 ticks after the click and shows the inactive fill on
        // the 8th, so both sides of that delay are checked.
        Game.run("tick 7");
        assertEquals(ACTIVE, shot().getRGB(390, 225));
        Game.run("tick");
        BufferedImage after = shot();
        assertEquals(INACTIVE, after.getRGB(390, 225));
        assertTrue(shows(after, "0", 476, 157, 0xffffd66b));
        assertTrue(shows(after, "400 XP", 390, 202, 0xffffb26b));
        clicked(420, 230, "Upgrade (inactive)");
        assertTrue(click(700, 475).contains("[click] Done\n[screen] closed"));
        assertNull(CLIENT.screen);
    }

    @Test
    void buttonsAreActiveOnlyWhenTheyCanAct() {
        Game.reset();
        Game.run("key K", "tick");
        // With no rod held, the screen shows no upgrade cards, so the click prints nothing.
        assertEquals("", click(420, 230), "no rod, no upgrade cards");
        Game.reset();
        ItemStack rod = rod();
        // 149 is one short of the 150 first cost; Prestige is inactive because no upgrade is
        // maxed.
        ProgressionData.addFishingXp(rod, 149);
        Game.run("key K", "tick");
        clicked(420, 230, "Upgrade (inactive)");
        clicked(630, 475, "Prestige (inactive)");

        // This brings the balance to exactly 29,450, the full cost of maxing every upgrade. Five
        // runs per upgrade reach each maximum, and any extra run only reports that it is maxed.
        // With 0 XP left, Prestige stays inactive.
        ProgressionData.addFishingXp(rod, 29_450 - 149);
        for (String upgrade : "luck lure durability fortune fishingxp playerxp autofish autocook".split(" ")) {
            Game.run("/fishp upgrade " + upgrade, "/fishp upgrade " + upgrade, "/fishp upgrade " + upgrade,
                    "/fishp upgrade " + upgrade, "/fishp upgrade " + upgrade);
        }
        reinit(960, 540);
        clicked(420, 230, "MAX (inactive)");
        clicked(630, 475, "Prestige (inactive)");
        // The label names the current state: clicking "On" turns auto fish off, and the label
        // reads "Off" after the same 8 tick delay.
        assertTrue(click(420, 410).contains("[click] On\n"));
        assertFalse(ProgressionData.isAutoFishEnabled(rod));
        Game.run("tick 8");
        clicked(420, 410, "Off");
        assertTrue(ProgressionData.isAutoFishEnabled(rod));

        // 25,000 is the prestige cost, so with every upgrade maxed the button activates and one
        // click sets prestige to 1.
        ProgressionData.addFishingXp(rod, 25_000);
        reinit(960, 540);
        clicked(630, 475, "Prestige");
        assertEquals(1, ProgressionData.getPrestige(rod));
    }

    @Test
    void smallScreenPagesTheUpgradeCards() {
        Game.reset();
        ItemStack rod = rod();
        ProgressionData.addFishingXp(rod, 2500);
        Game.run("key K", "tick");
        // At 400 by 300 the cards span four pages. The back arrow starts inactive, and three
        // forward clicks reach the last page, where the forward arrow turns inactive.
        reinit(400, 300);
        clicked(120, 280, "< (inactive)");
        for (int page = 0; page < 3; page++) {
            clicked(155, 280, ">");
        }
        clicked(155, 280, "> (inactive)");
        clicked(120, 225, "Upgrade (inactive)");
        String bought = click(300, 225);
        assertTrue(bought.startsWith("[click] Upgrade\n") && bought.contains("[actionbar] Auto Cook upgraded to 1/1."));
        // The back arrow is active on any page after the first.
        clicked(120, 280, "<");

        reinit(960, 540);
        // At full size every card fits on one page, so no arrows are drawn and their former spot
        // answers nothing.
        assertEquals("", click(450, 475), "one page, no arrows");
        clicked(420, 230, "Upgrade (inactive)");
    }

    @Test
    void bagButtonShowsTheRecipeOrOpensTheBag() {
        Game.reset();
        rod();
        Game.run("key K", "tick");
        Screen upgrades = CLIENT.screen;
        // With no bag in the inventory, this button overlays the crafting recipe and the cards
        // stop taking clicks until Back removes it.
        clicked(260, 475, "Bag Recipe");
        assertTrue(shows(shot(), "Crafting Table", 359, 199, 0xffb7e7f2));
        assertEquals("", click(420, 230), "cards hidden behind the recipe");
        clicked(480, 475, "Back");
        assertFalse(shows(shot(), "Crafting Table", 359, 199, 0xffb7e7f2));
        clicked(420, 230, "Upgrade (inactive)");

        Game.give(FishingProgressionMod.FISHING_BAG);
        // With a bag present, the first click still prints the old label but opens the bag screen.
        // That screen's Back returns to the same upgrade screen object, which is then rebuilt with
        // the "Open Bag" label.
        assertTrue(click(260, 475).contains("[click] Bag Recipe\n[screen] opened Fishing Bag"));
        assertTrue(click(650, 450).contains("[click] Back\n[screen] opened Fishing Progression"));
        assertSame(upgrades, CLIENT.screen);
        assertTrue(click(260, 475).contains("[click] Open Bag\n[screen] opened Fishing Bag"));
    }

    @Test
    void hudShowsTheHeldRod() {
        Game.reset();
        assertEquals(0xFF406080, shot().getRGB(10, 10), "nothing without a rod");
        ItemStack rod = rod();
        // The rod sits in the off hand here, so the HUD picks up a rod held in either hand.
        Game.run("swap");
        ProgressionData.addFishingXp(rod, 75);
        // Damage 200 of 256 leaves 56, drawn right-aligned to x 155 in the low-durability colour.
        rod.setDamageValue(200);
        BufferedImage shot = shot();
        assertTrue(shows(shot, "Fishing XP", 38, 13, 0xFF8BE9FF));
        assertTrue(shows(shot, "56/256", 155 - CLIENT.font.width("56/256"), 31, 0xffff7777));
        // Both bars start at x 38; each fill end is pinned by one pixel inside it and one just
        // past it.
        assertEquals(0xFF47CBE0, shot.getRGB(38 + 55, 26));
        assertFalse(shot.getRGB(38 + 57, 26) == 0xFF47CBE0);
        assertEquals(0xffff7777, shot.getRGB(38 + 23, 44));
        assertFalse(shot.getRGB(38 + 25, 44) == 0xffff7777);
    }

    @Test
    void bagScreensListTakeDepositAndWithdraw() {
        Game.reset();
        Game.give(FishingProgressionMod.FISHING_BAG);
        // The bag stays in slot 0, the main hand, so use opens its screen; the cod and bowl land
        // in the following slots.
        Game.run("give minecraft:cod 3", "give minecraft:bowl");
        assertTrue(Game.run("use", "tick").contains("[screen] opened Fishing Bag"));
        clicked(230, 450, "Deposit");
        assertTrue(INV.getItem(1).isEmpty());
        Game.run("tick 8");
        BufferedImage shot = shot();
        // Three cod and one bowl make the 4 items in the header; Bowl is listed on the row above
        // cod.
        assertTrue(shows(shot, "4 items", 439, 164, 0xFFFFD66B));
        assertTrue(shows(shot, "Bowl", 240, 194, 0xFFF3FCFF));
        assertTrue(shows(shot, "minecraft:cod", 240, 261, 0xFF96C6D6));
        assertTrue(shows(shot, "x3", 674 - CLIENT.font.width("x3"), 253, 0xFFFFD66B));

        // Take All on the cod row puts all three back into slot 1, the first free slot.
        clicked(720, 255, "Take All");
        assertEquals("minecraft:cod x3", INV.getItem(1).toString());
        clicked(330, 450, "Withdraw All");
        assertEquals(0, FishingBagStorage.fishingTotal(INV.getItem(0)));
        assertTrue(click(730, 450).contains("[click] Done\n[screen] closed"));

        Game.reset();
        Game.give(FishingProgressionMod.ENCHANTED_BAG);
        giveBook();
        assertTrue(Game.run("use", "tick").contains("[screen] opened Enchanted Bag"));
        clicked(230, 450, "Deposit");
        Game.run("tick 8");
        assertEquals(1, FishingBagStorage.enchantedTotal(INV.getItem(0)));
        // 205 is the first row's Take All, which here holds the deposited book.
        clicked(720, 205, "Take All");
        assertEquals(0, FishingBagStorage.enchantedTotal(INV.getItem(0)));
        assertTrue(INV.getItem(1).is(Items.ENCHANTED_BOOK));
    }

    @Test
    void bagPagesAndActionsNeedTheBag() {
        Game.reset();
        ItemStack bag = Game.give(FishingProgressionMod.FISHING_BAG);
        for (String id : "cod salmon tropical_fish pufferfish bowl stick".split(" ")) {
            FishingBagStorage.storeFishingLoot(bag, new ItemStack(BuiltInRegistries.ITEM.getOptional(
                    Identifier.parse("minecraft:" + id)).orElseThrow()));
        }
        Game.run("use", "tick");
        // The bag was opened by use and not from the upgrade screen, so Back has no screen to
        // return to and is inactive.
        clicked(650, 450, "Back (inactive)");
        clicked(440, 450, "< (inactive)");
        // The six stored ids span two pages, and the last page holds only Tropical Fish, so a
        // second row's Take All answers nothing.
        clicked(480, 450, ">");
        clicked(480, 450, "> (inactive)");
        assertTrue(shows(shot(), "Tropical Fish", 240, 194, 0xFFF3FCFF));
        assertEquals("", click(720, 255), "one row on the last page");
        clicked(440, 450, "<");

        // Once the bag leaves slot 0 and the screen is rebuilt, neither action has a bag to work
        // on, and the header says so.
        INV.setItem(0, ItemStack.EMPTY);
        reinit(960, 540);
        clicked(230, 450, "Deposit (inactive)");
        clicked(330, 450, "Withdraw All (inactive)");
        assertTrue(shows(shot(), "No bag found", 439, 164, 0xFFFFD66B));
        Game.reset();
        Game.give(FishingProgressionMod.FISHING_BAG);
        Game.run("use", "tick");
        // A bag that is present but empty still leaves Withdraw All inactive.
        clicked(330, 450, "Withdraw All (inactive)");
    }

    @Test
    void bagTooltipsCountTheStoredItems() {
        Game.reset();
        ItemStack bag = Game.give(FishingProgressionMod.FISHING_BAG);
        // A stack of twelve cod counts as 12 items, not as one entry.
        FishingBagStorage.storeFishingLoot(bag, new ItemStack(Items.COD, 12));
        assertEquals("[tooltip] Fishing Bag\n[tooltip] Stores fish and fishing junk.\n[tooltip] 12 items stored\n"
                + "[tooltip] Right-click: open ocean storage menu\n", Game.run("tooltip"));
        Game.reset();
        Game.give(FishingProgressionMod.ENCHANTED_BAG);
        giveBook();
        Game.run("/fishp enchantedbag deposit");
        assertEquals("[tooltip] Enchanted Bag\n[tooltip] Stores enchanted fishing loot exactly.\n[tooltip] 1 enchanted items stored\n"
                + "[tooltip] Books, bows, and rods keep their enchantments.\n[tooltip] Right-click: open ocean storage menu\n",
                Game.run("tooltip"));
    }
}
