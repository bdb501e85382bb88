/*
 * Shows the fishing rod held in either hand as a panel of stats and paged upgrade cards, and sends
 * server commands to buy upgrades, flip toggles or prestige. Buttons are built once in init and
 * rebuilt only on page changes, recipe switches, or 8 ticks after a command is sent. The rod's
 * data is read again on every render pass, so the card text can change before the buttons do. Both
 * button building and drawing take their positions from the same layout helpers (panelW, left,
 * top, columns, upgradesPerPage), which keeps each button on its card. A recipe overlay flag hides
 * the upgrade buttons and draws the Fishing Bag recipe instead.
 */
package com.zenvorix.fishingprogression;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FishingProgressionScreen extends Screen {
    private static final int BASE_PANEL_W = 540;
    private static final int BASE_PANEL_H = 450;
    private static final int HEADER_H = 74;
    private static final int CARD_H = 52;
    private static final int CARD_GAP = 8;
    private static final int PAD = 18;
    /**
     * Array order sets the card order across pages, and each index is also the card's animation
     * phase. Each id is used both for ProgressionData lookups and as the argument of the upgrade
     * or toggle command.
     */
    private static final String[] UPGRADES = {
        "luck", "lure", "durability", "fortune", "fishingxp", "playerxp", "autofish", "autocook"
    };

    /**
     * Ticks left until the widgets are rebuilt after a command is sent; 0 means no rebuild is
     * pending.
     */
    private int refreshDelay;
    /**
     * Tick counter that drives every animation once partialTick is added to it.
     */
    private int age;
    /**
     * Zero-based page index, clamped on each build and draw because a window resize can lower the
     * page count.
     */
    private int upgradePage;
    private boolean showingFishingBagRecipe;

    public FishingProgressionScreen() {
        super(Component.literal("Fishing Progression"));
    }

    @Override
    protected void init() {
        buildWidgets();
    }

    @Override
    public void tick() {
        age++;
        // The decrement only runs while the delay is positive, so the rebuild fires exactly once
        // as it reaches 0. A second command sent during the countdown restarts it at 8.
        if (refreshDelay > 0 && --refreshDelay == 0) {
            rebuildWidgets();
        }
    }

    private void buildWidgets() {
        ItemStack rod = heldRod();
        int x = left();
        int y = top();
        int cardW = cardW();
        int startY = upgradesY();
        int footerY = footerButtonY();

        // Upgrade, page and prestige buttons exist only when a rod is held and the recipe overlay
        // is off. The bag and Done buttons are always added.
        if (!showingFishingBagRecipe && ProgressionData.isFishingRod(rod)) {
            ProgressionData.syncDurability(rod);
            int perPage = upgradesPerPage();
            int pages = upgradePages(perPage);
            // A smaller window can cut the page count, so a stored page past the end is pulled
            // back to the last page.
            upgradePage = clamp(upgradePage, 0, pages - 1);
            int first = upgradePage * perPage;
            int last = Math.min(UPGRADES.length, first + perPage);
            for (int i = first; i < last; i++) {
                int slot = i - first;
                // Example at panel width 540: two columns, cardW (540-36-12)/2 = 246, so slot 3
                // sits at column 1, row 1, offset 258 px right and 60 px down. The button goes 86
                // px in from the card's right edge and 28 px down, in the card's lower right
                // corner.
                int cx = x + PAD + (slot % columns()) * (cardW + 12);
                int cy = startY + (slot / columns()) * (CARD_H + CARD_GAP);
                addUpgradeButton(rod, UPGRADES[i], cx + cardW - 86, cy + 28);
            }
            addUpgradePageButtons(pages, footerY);
            addPrestigeButton(rod, prestigeButtonX(), footerY);
        }

        addFishingBagButton(x + PAD, footerY);
        if (showingFishingBagRecipe) {
            addRenderableWidget(Button.builder(Component.literal("Back"), button -> {
                showingFishingBagRecipe = false;
                rebuildWidgets();
            }).bounds(x + panelW() / 2 - 31, footerY, 62, 20).build());
        }
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
            .bounds(doneButtonX(), footerY, 62, 20)
            .build());
    }

    /**
     * A toggle upgrade whose level has reached a positive max becomes an On/Off switch that sends
     * the toggle command. Any other upgrade reads "Upgrade" while below max with a non-negative
     * cost, and "MAX" otherwise.
     */
    private void addUpgradeButton(ItemStack rod, String id, int x, int y) {
        int level = ProgressionData.getLevel(rod, ProgressionData.levelKey(id));
        int max = ProgressionData.maxLevel(id);
        int cost = ProgressionData.nextCost(rod, id);
        boolean toggle = ProgressionData.isToggleUpgrade(id) && level >= max && max > 0;
        String label = toggle ? (ProgressionData.isToggleEnabled(rod, id) ? "On" : "Off")
            : level < max && cost >= 0 ? "Upgrade" : "MAX";
        String command = toggle ? "fishingprogression toggle " + id : "fishingprogression upgrade " + id;
        Button button = Button.builder(Component.literal(label), ignored -> sendCommand(command))
            .bounds(x, y, 78, 18)
            .tooltip(Tooltip.create(Component.literal(toggle ? "Click to toggle" : cost > 0 ? "Cost: " + cost + " Fishing XP" : "Already maxed")))
            .build();
        // Toggles can always be clicked. Upgrades are enabled only below max with a strictly
        // positive cost the rod's spendable Fishing XP covers.
        button.active = toggle || (level < max && cost > 0 && ProgressionData.getSpendableXp(rod) >= cost);
        addRenderableWidget(button);
    }

    /**
     * The tooltip tells three cases apart: a rod whose max prestige is 0 or below, a positive next
     * cost, or no cost left. Whether the button is enabled is left wholly to canPrestige.
     */
    private void addPrestigeButton(ItemStack rod, int x, int y) {
        int cost = ProgressionData.nextPrestigeCost(rod);
        Button button = Button.builder(Component.literal("Prestige"), ignored -> sendCommand("fishingprogression prestige"))
            .bounds(x, y, 64, 20)
            .tooltip(Tooltip.create(Component.literal(ProgressionData.maxPrestige(rod) <= 0 ? "This rod cannot prestige" : cost > 0 ? "Cost: " + cost + " Fishing XP" : "Prestige maxed")))
            .build();
        button.active = ProgressionData.canPrestige(rod);
        addRenderableWidget(button);
    }

    private void addUpgradePageButtons(int pages, int y) {
        // With one page there is nothing to step through, so neither arrow is added.
        if (pages <= 1) return;
        int x = pageButtonX();
        Button prev = Button.builder(Component.literal("<"), ignored -> {
            upgradePage = Math.max(0, upgradePage - 1);
            rebuildWidgets();
        }).bounds(x, y, 28, 20)
            .tooltip(Tooltip.create(Component.literal("Previous upgrades")))
            .build();
        prev.active = upgradePage > 0;
        addRenderableWidget(prev);

        Button next = Button.builder(Component.literal(">"), ignored -> {
            // The page count is computed again at click time instead of reusing the captured
            // value, so the bound matches the current layout.
            upgradePage = Math.min(upgradePages(upgradesPerPage()) - 1, upgradePage + 1);
            rebuildWidgets();
        }).bounds(x + 36, y, 28, 20)
            .tooltip(Tooltip.create(Component.literal("Next upgrades")))
            .build();
        next.active = upgradePage + 1 < pages;
        addRenderableWidget(next);
    }

    /**
     * The label uses the bag check made at build time, but the click checks again. A bag found
     * then opens the bag screen, which is given this screen; otherwise the recipe overlay is shown
     * and the widgets are rebuilt so upgrade buttons disappear.
     */
    private void addFishingBagButton(int x, int y) {
        boolean hasBag = hasFishingBag();
        Button button = Button.builder(Component.literal(hasBag ? "Open Bag" : "Bag Recipe"), ignored -> {
            if (hasFishingBag()) {
                Minecraft.getInstance().setScreenAndShow(new FishingBagScreen(FishingBagScreen.BagKind.FISHING, this));
            } else {
                showingFishingBagRecipe = true;
                rebuildWidgets();
            }
        }).bounds(x, y, 78, 20)
            .tooltip(Tooltip.create(Component.literal(hasBag ? "Open Fishing Bag contents" : "Show the Fishing Bag recipe")))
            .build();
        addRenderableWidget(button);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Layers are drawn back to front: background, shell, rod content, optional recipe overlay,
        // and widgets last through super so buttons sit on top.
        extractTransparentBackground(graphics);
        int x = left();
        int y = top();
        float anim = age + partialTick;

        drawShell(graphics, x, y, anim);
        ItemStack rod = heldRod();
        // With no rod in either hand, the empty-state hint replaces the stats and grid, but the
        // recipe overlay can still show.
        if (!ProgressionData.isFishingRod(rod)) {
            drawEmptyState(graphics, x, y, anim);
            if (showingFishingBagRecipe) drawFishingBagRecipe(graphics, x, y, anim);
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            return;
        }
        ProgressionData.syncDurability(rod);
        drawStats(graphics, rod, x, y, anim);
        drawUpgradeGrid(graphics, rod, x, mouseX, mouseY, anim);
        // The footer hint is skipped on panels shorter than 390 px, which leaves no room above the
        // button row.
        if (panelH() >= 390) drawFooterHint(graphics, rod, x, y, anim);
        if (showingFishingBagRecipe) drawFishingBagRecipe(graphics, x, y, anim);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawShell(GuiGraphicsExtractor graphics, int x, int y, float anim) {
        int panelW = panelW();
        int panelH = panelH();
        // The sine swings the pulse between 12 and 48, so the outline alpha moves between 192 and
        // 228.
        int pulse = 30 + (int) (Math.sin(anim * 0.08F) * 18.0);
        graphics.fill(x - 4, y - 4, x + panelW + 4, y + panelH + 4, 0xaa031018);
        graphics.fillGradient(x, y, x + panelW, y + panelH, 0xf0142c3a, 0xf0061018);
        graphics.outline(x, y, panelW, panelH, alpha(0x58d9e8, 180 + pulse));

        graphics.fillGradient(x + 1, y + 1, x + panelW - 1, y + HEADER_H, 0xf22a596b, 0xe70c2430);
        drawWaveBand(graphics, x + 1, y + HEADER_H - 16, panelW - 2, 14, anim, 0x662ec7d3, 0xaa8be9ff);
        drawBubbles(graphics, x, y, panelW, anim);

        graphics.centeredText(font, Component.literal("Fishing Progression").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), x + panelW / 2, y + 12, 0xff8be9ff);
        graphics.centeredText(font, Component.literal("Rod mastery"), x + panelW / 2, y + 30, 0xffa7ebd5);

        int rodX = x + 32;
        int rodY = y + 28 + bob(anim, 2);
        graphics.fakeItem(new ItemStack(Items.FISHING_ROD), rodX, rodY);
        // The line ends and the bobber use the same bob offset 5, so the line stays attached as
        // the bobber moves.
        drawFishingLine(graphics, rodX + 16, rodY + 6, x + panelW - 54, y + 36 + bob(anim, 5));
        drawBobber(graphics, x + panelW - 54, y + 36 + bob(anim, 5));
    }

    private void drawEmptyState(GuiGraphicsExtractor graphics, int x, int y, float anim) {
        int panelW = panelW();
        int poolX = x + panelW / 2 - 54;
        int poolY = y + 128;
        graphics.fill(poolX, poolY, poolX + 108, poolY + 50, 0xaa0b3142);
        graphics.outline(poolX, poolY, 108, 50, 0x774fc3a1);
        drawWaveBand(graphics, poolX + 6, poolY + 18, 96, 8, anim, 0x663a95aa, 0xcc7be7f2);
        graphics.fakeItem(new ItemStack(Items.FISHING_ROD), x + panelW / 2 - 8, poolY - 30 + bob(anim, 0));
        // Both hints are cut to the panel's inner width so long text cannot spill past the edges.
        graphics.centeredText(font, Component.literal(fit("Hold the fishing rod you want to upgrade.", panelW - 36)), x + panelW / 2, poolY + 64, 0xffff7777);
        graphics.centeredText(font, Component.literal(fit("Open this menu again while the rod is in either hand.", panelW - 36)), x + panelW / 2, poolY + 82, 0xffb9c8d6);
    }

    private void drawStats(GuiGraphicsExtractor graphics, ItemStack rod, int x, int y, float anim) {
        int statY = y + HEADER_H + 14;
        int innerW = panelW() - PAD * 2;
        int gap = 10;
        // Panels narrower than 470 px lay the four stat cards out as a 2x2 grid with rows 50 px
        // apart. Wider panels put them in one row.
        if (compactStats()) {
            int cardW = (innerW - gap) / 2;
            int sx = x + PAD;
            // Remaining durability floors at 0, and items that cannot take damage show 0.
            int left = rod.isDamageableItem() ? Math.max(0, rod.getMaxDamage() - rod.getDamageValue()) : 0;
            drawStatCard(graphics, sx, statY, cardW, rod, "Rod", fit(rod.getHoverName().getString(), Math.max(30, cardW - 42)), 0xffeaf2ff, anim, 0);
            drawStatCard(graphics, sx + cardW + gap, statY, cardW, new ItemStack(Items.EXPERIENCE_BOTTLE), "Fishing XP", String.valueOf(ProgressionData.getSpendableXp(rod)), 0xffffd66b, anim, 2);
            drawStatCard(graphics, sx, statY + 50, cardW, new ItemStack(Items.COD), "Prestige", ProgressionData.getPrestige(rod) + "/" + ProgressionData.maxPrestige(rod), 0xffdda7ff, anim, 4);
            drawStatCard(graphics, sx + cardW + gap, statY + 50, cardW, new ItemStack(Items.ANVIL), "Durability", left + "/" + rod.getMaxDamage(), durabilityColor(rod), anim, 6);
            return;
        }

        // Widths start as shares of the inner width with minimums. Example at inner width 504:
        // 191, 110 and 100, which leaves durW 73. Since that is under 92, the fallback sizes below
        // are used.
        int rodW = Math.max(160, innerW * 38 / 100);
        int xpW = Math.max(92, innerW * 22 / 100);
        int totalW = Math.max(92, innerW * 20 / 100);
        int durW = innerW - rodW - xpW - totalW - gap * 3;
        if (durW < 92) {
            rodW = Math.max(150, innerW - 300);
            xpW = 92;
            totalW = 92;
            // In the fallback the durability card never drops below 92 px.
            durW = Math.max(92, innerW - rodW - xpW - totalW - gap * 3);
        }
        int sx = x + PAD;
        drawStatCard(graphics, sx, statY, rodW, rod, "Rod", fit(rod.getHoverName().getString(), Math.max(30, rodW - 42)), 0xffeaf2ff, anim, 0);
        drawStatCard(graphics, sx + rodW + gap, statY, xpW, new ItemStack(Items.EXPERIENCE_BOTTLE), "Fishing XP", String.valueOf(ProgressionData.getSpendableXp(rod)), 0xffffd66b, anim, 2);
        drawStatCard(graphics, sx + rodW + xpW + gap * 2, statY, totalW, new ItemStack(Items.COD), "Prestige", ProgressionData.getPrestige(rod) + "/" + ProgressionData.maxPrestige(rod), 0xffdda7ff, anim, 4);

        int left = rod.isDamageableItem() ? Math.max(0, rod.getMaxDamage() - rod.getDamageValue()) : 0;
        drawStatCard(graphics, sx + rodW + xpW + totalW + gap * 3, statY, durW, new ItemStack(Items.ANVIL), "Durability", left + "/" + rod.getMaxDamage(), durabilityColor(rod), anim, 6);
    }

    private void drawStatCard(GuiGraphicsExtractor graphics, int x, int y, int w, ItemStack icon, String title, String value, int valueColor, float anim, int offset) {
        graphics.fill(x, y, x + w, y + 42, 0xaa102432);
        graphics.fill(x, y, x + w, y + 2, 0x9958d9e8);
        graphics.outline(x, y, w, 42, 0x554fc3a1);
        // Each card passes a different offset so the icons bob out of step.
        graphics.fakeItem(icon, x + 9, y + 13 + bob(anim, offset));
        // Text starts 34 px in, so title and value are cut to the card width minus 42 with a 20 px
        // floor.
        graphics.text(font, Component.literal(fit(title, Math.max(20, w - 42))), x + 34, y + 8, 0xff8bdeea);
        graphics.text(font, Component.literal(fit(value, Math.max(20, w - 42))), x + 34, y + 24, valueColor);
    }

    private void drawUpgradeGrid(GuiGraphicsExtractor graphics, ItemStack rod, int x, int mouseX, int mouseY, float anim) {
        int cardW = cardW();
        int startY = upgradesY();
        int perPage = upgradesPerPage();
        int pages = upgradePages(perPage);
        // Card positions here must match those in buildWidgets, or buttons would float off their
        // cards. The page is clamped the same way because drawing can happen before a rebuild.
        upgradePage = clamp(upgradePage, 0, pages - 1);
        int first = upgradePage * perPage;
        int last = Math.min(UPGRADES.length, first + perPage);
        graphics.text(font, Component.literal("Upgrades"), x + PAD, startY - 15, 0xff7be7d4);
        if (pages > 1) {
            // Page text is right-aligned to the panel's inner edge by subtracting its measured
            // width.
            String pageText = "Page " + (upgradePage + 1) + " / " + pages;
            graphics.text(font, Component.literal(pageText), x + panelW() - PAD - font.width(pageText), startY - 15, 0xff9fe6b8);
        }
        for (int i = first; i < last; i++) {
            int slot = i - first;
            int cx = x + PAD + (slot % columns()) * (cardW + 12);
            int cy = startY + (slot / columns()) * (CARD_H + CARD_GAP);
            drawUpgradeCard(graphics, rod, UPGRADES[i], cx, cy, cardW, mouseX, mouseY, anim, i);
        }
    }

    private void drawUpgradeCard(GuiGraphicsExtractor graphics, ItemStack rod, String id, int x, int y, int w, int mouseX, int mouseY, float anim, int index) {
        int level = ProgressionData.getLevel(rod, ProgressionData.levelKey(id));
        int max = ProgressionData.maxLevel(id);
        int cost = ProgressionData.nextCost(rod, id);
        // A negative cost counts as maxed even below the max level. Affordability needs a positive
        // cost covered by spendable XP.
        boolean maxed = level >= max || cost < 0;
        boolean affordable = cost > 0 && ProgressionData.getSpendableXp(rod) >= cost;
        // The hover test is half-open, so a pointer on the right or bottom edge is outside the
        // card.
        boolean hover = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + CARD_H;

        int base = maxed ? 0xb0183842 : 0xa30d2531;
        graphics.fill(x, y, x + w, y + CARD_H, base);
        graphics.fillGradient(x, y, x + w, y + 16, affordable ? 0x553fd7c8 : 0x332a7a8f, 0x00101720);
        if (hover) graphics.fill(x + 1, y + 1, x + w - 1, y + CARD_H - 1, 0x244fc3d8);
        graphics.outline(x, y, w, CARD_H, maxed ? 0xaa7be7d4 : affordable ? 0xaa58d9e8 : 0x553a6a78);
        drawCardSpark(graphics, x, y, w, anim, index, affordable || maxed || hover);

        graphics.fill(x + 8, y + 10, x + 32, y + 34, 0x552d5360);
        graphics.outline(x + 8, y + 10, 24, 24, 0x664fc3a1);
        graphics.fakeItem(upgradeIcon(id), x + 12, y + 14 + bob(anim, index));
        // The name is cut to w-132 so it cannot run into the cost text drawn 84 px from the right
        // edge.
        graphics.text(font, Component.literal(fit(ProgressionData.displayName(id), Math.max(20, w - 132))), x + 40, y + 7, 0xffeaf2ff);
        graphics.text(font, Component.literal(value(rod, id) + " / " + ProgressionData.maxValue(rod, id)), x + 40, y + 22, 0xffffd66b);
        graphics.text(font, Component.literal(maxed ? "Maxed" : cost + " XP"), x + w - 84, y + 7, maxed ? 0xff8b97a5 : affordable ? 0xff9fe6b8 : 0xffffb26b);
        drawLevelBar(graphics, x + 40, y + CARD_H - 8, Math.max(0, w - 134), level, max, affordable ? 0xff58d9e8 : 0xff3a95aa);
    }

    private void drawFooterHint(GuiGraphicsExtractor graphics, ItemStack rod, int x, int y, float anim) {
        int panelW = panelW();
        int footerY = y + panelH() - 50;
        // The hint cases are checked in order: the cheapest available upgrade, then a rod that
        // cannot prestige, then prestige fully used, then the next prestige's cost.
        int nextCost = nextUpgradeCost(rod);
        int prestigeCost = ProgressionData.nextPrestigeCost(rod);
        String text;
        if (nextCost > 0) {
            text = "Next upgrade starts at " + nextCost + " Fishing XP";
        } else if (ProgressionData.maxPrestige(rod) <= 0) {
            text = "Craft a Starter rod or better to prestige";
        } else if (ProgressionData.getPrestige(rod) >= ProgressionData.maxPrestige(rod)) {
            text = "All upgrades and prestige are maxed";
        } else {
            text = "Prestige " + (ProgressionData.getPrestige(rod) + 1) + " costs " + prestigeCost + " Fishing XP";
        }
        // The strip sits 50 px above the panel bottom, clear of the button row at 30 px, and stops
        // 94 px short of the right edge.
        graphics.fill(x + PAD, footerY, x + panelW - 94, footerY + 24, 0x77102432);
        graphics.outline(x + PAD, footerY, panelW - PAD - 94, 24, 0x443a95aa);
        graphics.fakeItem(new ItemStack(Items.SALMON), x + PAD + 8, footerY + 4 + bob(anim, 3));
        graphics.text(font, Component.literal(fit(text, panelW - 160)), x + PAD + 32, footerY + 8, nextCost > 0 ? 0xffb7e7f2 : 0xff9fe6b8);
    }

    private void drawFishingBagRecipe(GuiGraphicsExtractor graphics, int x, int y, float anim) {
        int w = Math.min(310, panelW() - PAD * 2);
        int h = 176;
        int rx = x + panelW() / 2 - w / 2;
        int ry = y + HEADER_H + 46;
        // A dark layer covers the panel from below the header to above the buttons, so the cards
        // under the recipe are hidden.
        graphics.fill(x + 6, y + HEADER_H + 4, x + panelW() - 6, y + panelH() - 42, 0xd0061018);
        graphics.fillGradient(rx, ry, rx + w, ry + h, 0xf01a3b48, 0xf00b1720);
        graphics.outline(rx, ry, w, h, 0xcc8be9ff);
        drawWaveBand(graphics, rx + 1, ry + 1, w - 2, 10, anim, 0x663a95aa, 0xaa8be9ff);
        graphics.centeredText(font, Component.literal("Fishing Bag Recipe").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), rx + w / 2, ry + 18, 0xff8be9ff);

        // Slots form a 3x3 grid on a 28 px step: leather corners, string on the sides, a chest in
        // the middle and cod at bottom center. The result slot sits right of the arrow, level with
        // the middle row.
        int gridX = rx + 34;
        int gridY = ry + 48;
        drawRecipeSlot(graphics, gridX, gridY, new ItemStack(Items.LEATHER));
        drawRecipeSlot(graphics, gridX + 28, gridY, new ItemStack(Items.STRING));
        drawRecipeSlot(graphics, gridX + 56, gridY, new ItemStack(Items.LEATHER));
        drawRecipeSlot(graphics, gridX, gridY + 28, new ItemStack(Items.STRING));
        drawRecipeSlot(graphics, gridX + 28, gridY + 28, new ItemStack(Items.CHEST));
        drawRecipeSlot(graphics, gridX + 56, gridY + 28, new ItemStack(Items.STRING));
        drawRecipeSlot(graphics, gridX, gridY + 56, new ItemStack(Items.LEATHER));
        drawRecipeSlot(graphics, gridX + 28, gridY + 56, new ItemStack(Items.COD));
        drawRecipeSlot(graphics, gridX + 56, gridY + 56, new ItemStack(Items.LEATHER));

        int arrowX = gridX + 102;
        int arrowY = gridY + 35;
        graphics.fill(arrowX, arrowY, arrowX + 30, arrowY + 4, 0xff9fe6b8);
        // The arrowhead is a solid block with an inner block painted in the recipe background
        // colour, leaving a hollow tip.
        graphics.fill(arrowX + 24, arrowY - 5, arrowX + 34, arrowY + 9, 0xff9fe6b8);
        graphics.fill(arrowX + 24, arrowY - 2, arrowX + 30, arrowY + 6, 0xf01a3b48);
        drawRecipeSlot(graphics, gridX + 154, gridY + 28, new ItemStack(FishingProgressionMod.FISHING_BAG));
        graphics.text(font, Component.literal("Crafting Table"), gridX, gridY - 14, 0xffb7e7f2);
    }

    private void drawRecipeSlot(GuiGraphicsExtractor graphics, int x, int y, ItemStack stack) {
        graphics.fill(x, y, x + 22, y + 22, 0xbb102432);
        graphics.fill(x + 1, y + 1, x + 21, y + 21, 0x661e4655);
        graphics.outline(x, y, 22, 22, 0xaa4fc3a1);
        graphics.fakeItem(stack, x + 3, y + 3);
    }

    private void drawWaveBand(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float anim, int baseColor, int waveColor) {
        graphics.fill(x, y, x + width, y + height, baseColor);
        // The loop runs one 24 px step past each side so that scrolled segments still cover the
        // band's edges, and both ends of each segment are clamped to the band. floorMod keeps the
        // scroll offset in 0..23 even for negative values, and (i / 24 & 1) shifts alternate
        // segments by 1 px.
        for (int i = -24; i < width + 24; i += 24) {
            int waveX = x + i + Math.floorMod((int) (anim * 1.4F), 24);
            graphics.fill(clamp(waveX, x, x + width), y + 3 + (i / 24 & 1), clamp(waveX + 14, x, x + width), y + 5 + (i / 24 & 1), waveColor);
            graphics.fill(clamp(waveX + 7, x, x + width), y + height - 5 - (i / 24 & 1), clamp(waveX + 20, x, x + width), y + height - 3 - (i / 24 & 1), 0x6658d9e8);
        }
    }

    /**
     * Seven bubbles start 58 px apart. Any that would land within 30 px of the right edge wraps to
     * x+36 plus (i*31) mod (panelW-72). Example at panelW 320: bubble 5 would be at 362, so it
     * moves to 36 + 155 = 191.
     */
    private void drawBubbles(GuiGraphicsExtractor graphics, int x, int y, int panelW, float anim) {
        for (int i = 0; i < 7; i++) {
            int bx = x + 72 + i * 58;
            if (bx > x + panelW - 30) bx = x + 36 + (i * 31) % Math.max(1, panelW - 72);
            // floorMod makes each bubble rise from y+62 to y+21 and then restart. Higher indices
            // climb faster because of the 0.15 step in speed.
            int by = y + 62 - Math.floorMod((int) (anim * (1.0F + i * 0.15F)) + i * 9, 42);
            int size = 2 + i % 3;
            graphics.fill(bx, by, bx + size, by + size, 0x558be9ff);
        }
    }

    /**
     * The line is split into 9 straight segments by integer interpolation. Each segment fills its
     * endpoints' bounding box plus 1 px, so a flat or vertical piece is still 1 px thick.
     */
    private void drawFishingLine(GuiGraphicsExtractor graphics, int startX, int startY, int endX, int endY) {
        int steps = 9;
        for (int i = 0; i < steps; i++) {
            int x1 = startX + (endX - startX) * i / steps;
            int y1 = startY + (endY - startY) * i / steps;
            int x2 = startX + (endX - startX) * (i + 1) / steps;
            int y2 = startY + (endY - startY) * (i + 1) / steps;
            graphics.fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2) + 1, Math.max(y1, y2) + 1, 0x99cfeaf0);
        }
    }

    private void drawBobber(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x - 3, y - 5, x + 4, y - 1, 0xffeaf2ff);
        graphics.fill(x - 3, y - 1, x + 4, y + 4, 0xffe04d4d);
        graphics.outline(x - 4, y - 6, 9, 11, 0xaa061018);
    }

    /**
     * Inactive cards draw no spark. The spark slides across sparkRange on a sine, and offset*17
     * puts each card at a different phase. Its right end is clipped 3 px inside the card.
     */
    private void drawCardSpark(GuiGraphicsExtractor graphics, int x, int y, int w, float anim, int offset, boolean active) {
        if (!active) return;
        int sparkRange = Math.max(8, w - 58);
        int spark = x + 9 + (int) (((Math.sin((anim + offset * 17.0F) * 0.065F) + 1.0) * 0.5) * sparkRange);
        graphics.fill(spark, y + 2, Math.min(spark + 36, x + w - 3), y + 3, 0xbb8be9ff);
    }

    private void drawLevelBar(GuiGraphicsExtractor graphics, int x, int y, int w, int level, int max, int color) {
        graphics.fill(x, y, x + w, y + 4, 0x66101720);
        // Levels above max fill the bar fully. A max of 0 or below leaves it empty and draws no
        // tick marks. Example: w 112, max 5, level 2 fills round(44.8) = 45 px, with ticks at 22,
        // 44, 67 and 89.
        int filled = max <= 0 ? 0 : (int) Math.round((double) w * Math.min(max, level) / max);
        if (filled > 0) graphics.fill(x, y, x + filled, y + 4, color);
        for (int i = 1; i < max; i++) {
            int tickX = x + (w * i / max);
            graphics.fill(tickX, y, tickX + 1, y + 4, 0xaa061018);
        }
    }

    /**
     * Returns the lowest positive next cost among all upgrades, or -1 when none is positive.
     */
    private int nextUpgradeCost(ItemStack rod) {
        int best = Integer.MAX_VALUE;
        for (String id : UPGRADES) {
            int cost = ProgressionData.nextCost(rod, id);
            if (cost > 0 && cost < best) best = cost;
        }
        return best == Integer.MAX_VALUE ? -1 : best;
    }

    /**
     * Without a connection nothing is sent and no refresh is scheduled. After a send, the buttons
     * are rebuilt 8 ticks later so they show the rod's updated data.
     */
    private void sendCommand(String command) {
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() != null) {
            client.getConnection().sendCommand(command);
            refreshDelay = 8;
        }
    }

    /**
     * The main hand wins when both hands hold a rod. If neither does, the main-hand stack is
     * returned anyway, and callers treat it as no rod through isFishingRod.
     */
    private ItemStack heldRod() {
        if (minecraft == null || minecraft.player == null) return ItemStack.EMPTY;
        ItemStack main = minecraft.player.getItemInHand(InteractionHand.MAIN_HAND);
        if (ProgressionData.isFishingRod(main)) return main;
        ItemStack off = minecraft.player.getItemInHand(InteractionHand.OFF_HAND);
        return ProgressionData.isFishingRod(off) ? off : main;
    }

    private boolean hasFishingBag() {
        if (minecraft == null || minecraft.player == null) return false;
        // Every slot of the player's inventory container is checked, and the first match ends the
        // scan.
        for (int slot = 0; slot < minecraft.player.getInventory().getContainerSize(); slot++) {
            if (minecraft.player.getInventory().getItem(slot).is(FishingProgressionMod.FISHING_BAG)) return true;
        }
        return false;
    }

    /**
     * Unknown ids fall back to a fishing rod icon.
     */
    private ItemStack upgradeIcon(String id) {
        return switch (id) {
            case "luck" -> new ItemStack(Items.NAUTILUS_SHELL);
            case "lure" -> new ItemStack(Items.TROPICAL_FISH);
            case "durability" -> new ItemStack(Items.ANVIL);
            case "fortune" -> new ItemStack(Items.HEART_OF_THE_SEA);
            case "fishingxp" -> new ItemStack(Items.EXPERIENCE_BOTTLE);
            case "playerxp" -> new ItemStack(Items.EMERALD);
            case "autofish" -> new ItemStack(Items.PUFFERFISH);
            case "autocook" -> new ItemStack(Items.CAMPFIRE);
            default -> new ItemStack(Items.FISHING_ROD);
        };
    }

    /**
     * Numeric upgrades show their current multiplier. The auto upgrades show Locked until
     * unlocked, then their On/Off state.
     */
    private String value(ItemStack rod, String id) {
        return switch (id) {
            case "luck" -> "x" + ProgressionData.luckBonus(rod);
            case "lure" -> "x" + ProgressionData.lureBonus(rod);
            case "durability" -> "x" + ProgressionData.durabilityMultiplier(rod);
            case "fortune" -> "x" + ProgressionData.fortuneMultiplier(rod);
            case "fishingxp" -> "x" + ProgressionData.fishingXpMultiplier(rod);
            case "playerxp" -> "x" + ProgressionData.playerXpMultiplier(rod);
            case "autofish" -> ProgressionData.isAutoFishUnlocked(rod) ? (ProgressionData.isAutoFishEnabled(rod) ? "On" : "Off") : "Locked";
            case "autocook" -> ProgressionData.isAutoCookUnlocked(rod) ? (ProgressionData.isAutoCookEnabled(rod) ? "On" : "Off") : "Locked";
            default -> "";
        };
    }

    private int durabilityColor(ItemStack rod) {
        if (!rod.isDamageableItem()) return 0xff9fe6b8;
        // The ratio is the durability left. Math.max(1.0) keeps the division safe for a max damage
        // of 0. Example: 60 damage out of 100 gives 0.4, which is yellow; above 0.55 is green,
        // 0.25 or below is red.
        double ratio = 1.0 - rod.getDamageValue() / Math.max(1.0, rod.getMaxDamage());
        if (ratio > 0.55) return 0xff9fe6b8;
        if (ratio > 0.25) return 0xffffd66b;
        return 0xffff7777;
    }

    private int panelW() {
        // Width stays in 320..540, with 4 px free on each side where the window allows. A window
        // narrower than 328 px still gets a 320 px panel.
        return Math.max(320, Math.min(BASE_PANEL_W, Math.max(1, this.width - 8)));
    }

    private int panelH() {
        return Math.max(300, Math.min(BASE_PANEL_H, Math.max(1, this.height - 8)));
    }

    private int columns() {
        return panelW() >= 360 ? 2 : 1;
    }

    private int cardW() {
        // Two columns share the inner width minus a 12 px gutter; one column takes the whole inner
        // width.
        return columns() == 1 ? panelW() - PAD * 2 : (panelW() - PAD * 2 - 12) / 2;
    }

    private int upgradesY() {
        // The compact 2x2 stats take one extra row, so upgrades start 36 px lower.
        return top() + HEADER_H + (compactStats() ? 112 : 76);
    }

    private int upgradesPerPage() {
        // Adding CARD_GAP allows for the last row needing no gap after it. Example at panel
        // 540x450: (420 - 150 - 8 + 8) / 60 = 4 rows, so 8 cards fit on one page. A compact layout
        // at the same height fits 3 rows, 6 cards.
        int rows = Math.max(1, (footerButtonY() - upgradesY() - 8 + CARD_GAP) / (CARD_H + CARD_GAP));
        return Math.max(1, Math.min(UPGRADES.length, rows * columns()));
    }

    private int upgradePages(int perPage) {
        // Ceiling division, so 8 upgrades at 6 per page give 2 pages.
        return Math.max(1, (UPGRADES.length + perPage - 1) / perPage);
    }

    private boolean compactStats() {
        return panelW() < 470;
    }

    private int footerButtonY() {
        return top() + panelH() - 30;
    }

    private int pageButtonX() {
        // Narrow panels put the arrows 10 px right of the 78 px bag button. Wider panels center
        // the 64 px pair (28 + 8 + 28).
        return panelW() < 430 ? left() + PAD + 88 : left() + panelW() / 2 - 34;
    }

    private int prestigeButtonX() {
        // The 64 px prestige button ends 86 px from the right edge, leaving 6 px before the Done
        // button.
        return left() + panelW() - 150;
    }

    private int doneButtonX() {
        return left() + panelW() - PAD - 62;
    }

    private int left() {
        // Centers the panel but keeps at least 4 px from the window's left edge, even when the
        // panel is wider than the window.
        return Math.max(4, (this.width - panelW()) / 2);
    }

    private int top() {
        return Math.max(4, (this.height - panelH()) / 2);
    }

    private int bob(float anim, int offset) {
        // The sine is scaled by 1.25 and rounded, so items move at most 1 px up or down. offset*11
        // shifts the phase.
        return (int) Math.round(Math.sin((anim + offset * 11.0F) * 0.12F) * 1.25);
    }

    private int alpha(int rgb, int alpha) {
        // Alpha is clamped to 0..255 and replaces the top byte of the colour.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00ffffff);
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private String fit(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        String trimmed = text;
        // Characters are dropped from the end until the text plus ".." fits. The loop stops at one
        // character, so very narrow limits can still return text wider than maxWidth.
        while (trimmed.length() > 1 && font.width(trimmed + "..") > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "..";
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            // Closing clears the current screen, so the player returns straight to the game.
            minecraft.setScreenAndShow(null);
        }
    }
}
