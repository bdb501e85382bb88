/*
 * Shows the contents of one of two bag items from the player's inventory as a paged list. Its
 * buttons send server commands to take one entry, deposit, or withdraw everything. The bag stack
 * is re-read on every widget build and every render frame, so the list always reflects the stack's
 * current data. After a command, tick counts refreshDelay down and then rebuilds the widgets, so
 * button states and per-row commands match the changed list. Panel size, footer layout and rows
 * per page all derive from the screen size, and BagKind supplies every per-bag text, icon and
 * command.
 */
package com.zenvorix.fishingprogression;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FishingBagScreen extends Screen {
    private static final int BASE_PANEL_W = 620;
    private static final int BASE_PANEL_H = 420;
    private static final int PAD = 22;
    /**
     * Upper bound for rowsPerPage; shorter panels get fewer rows, never fewer than one.
     */
    private static final int MAX_ROWS_PER_PAGE = 5;
    /**
     * A row plus its gap is a 50-pixel pitch, and buildWidgets and drawRows both use it, so each
     * Take All button lands on the row drawn for the same entry.
     */
    private static final int ROW_H = 43;
    private static final int ROW_GAP = 7;

    private final BagKind kind;
    private final Screen parent;
    /**
     * Zero-based page index. It is clamped on every build and every frame because the entry count
     * can shrink between them after a take or a withdraw.
     */
    private int page;
    /**
     * Ticks since the screen opened; adding partialTick gives the smooth anim value that drives
     * the waves, bubbles and bobbing.
     */
    private int age;
    /**
     * Ticks left until a pending rebuild, where 0 means none is pending; sending a command sets it
     * to 8.
     */
    private int refreshDelay;

    public FishingBagScreen(BagKind kind, Screen parent) {
        super(Component.literal(kind.title));
        this.kind = kind;
        this.parent = parent;
    }

    @Override
    protected void init() {
        buildWidgets();
    }

    @Override
    public void tick() {
        age++;
        // The pre-decrement makes the rebuild run exactly once, on the tick the count reaches
        // zero; after a command that sets 8, that is the eighth tick.
        if (refreshDelay > 0 && --refreshDelay == 0) {
            rebuildWidgets();
        }
    }

    private void buildWidgets() {
        List<BagEntry> entries = entries();
        int rowsPerPage = rowsPerPage();
        int pages = totalPages(entries.size(), rowsPerPage);
        // With no entries totalPages returns 1, so the page clamps to 0 rather than to -1.
        page = clamp(page, 0, pages - 1);

        int x = left();
        int w = panelW();
        int rowX = x + PAD;
        int rowW = w - PAD * 2;
        int startY = rowsY();

        int first = page * rowsPerPage;
        // For example, 12 entries at 5 rows per page on page 2 give first = 10 and visible =
        // min(5, 2) = 2.
        int visible = Math.min(rowsPerPage, Math.max(0, entries.size() - first));
        // Without the bag in the inventory, every action button below is made inactive.
        boolean hasBag = !findBag().isEmpty();

        // Built inactive with a no-op action, so it only displays the auto-store state.
        addRenderableWidget(disabledButton(compactFooter() ? "Auto ON" : "Auto: ON", x + w - PAD - autoButtonW(), summaryY(), autoButtonW(), 22,
                "Fishing loot stores automatically"));

        for (int i = 0; i < visible; i++) {
            BagEntry entry = entries.get(first + i);
            int rowY = startY + i * (ROW_H + ROW_GAP);
            // Each lambda captures its own entry: fishing entries name an item id in the command,
            // enchanted entries name a list index.
            Button button = Button.builder(Component.literal("Take All"), b -> {
                        // An enchanted take names a list index, so none is sent again until the
                        // rebuild has re-read the list that the last take shifted.
                        if (kind == BagKind.ENCHANTED && refreshDelay > 0) return;
                        sendCommand(entry.command());
                        refreshDelay = 8;
                    })
                    .bounds(rowX + rowW - 82, rowY + 11, 72, 20)
                    .tooltip(Tooltip.create(Component.literal("Move this item into your inventory")))
                    .build();
            button.active = hasBag;
            addRenderableWidget(button);
        }

        int footerY = footerY();
        Button deposit = Button.builder(Component.literal("Deposit"), b -> sendCommand(kind.depositCommand))
                .tooltip(Tooltip.create(Component.literal(kind.depositTooltip)))
                .bounds(x + PAD, footerY, 76, 20)
                .build();
        deposit.active = hasBag;
        addRenderableWidget(deposit);

        Button withdrawAll = Button.builder(Component.literal(compactFooter() ? "Withdraw" : "Withdraw All"), b -> {
                    // Returning to page 0 before withdrawing keeps the view on the first page once
                    // the list empties.
                    page = 0;
                    sendCommand(kind.withdrawCommand);
                })
                .tooltip(Tooltip.create(Component.literal("Move every stored item into your inventory")))
                .bounds(x + PAD + 86, footerY, compactFooter() ? 94 : 108, 20)
                .build();
        withdrawAll.active = hasBag && !entries.isEmpty();
        addRenderableWidget(withdrawAll);

        // In compact layout the arrows sit at the right edge; otherwise they are centred, with
        // drawPageText placing the page label just to their right.
        int prevX = compactFooter() ? x + w - PAD - 72 : x + w / 2 - 48;
        int nextX = compactFooter() ? x + w - PAD - 34 : x + w / 2 - 8;
        Button prev = Button.builder(Component.literal("<"), b -> {
                    page = Math.max(0, page - 1);
                    rebuildWidgets();
                })
                .bounds(prevX, footerY, 28, 20)
                .tooltip(Tooltip.create(Component.literal("Previous page")))
                .build();
        prev.active = page > 0;
        addRenderableWidget(prev);

        Button next = Button.builder(Component.literal(">"), b -> {
                    // The page count is recomputed from the current entries instead of the value
                    // captured at build time, because the list may have changed since then.
                    page = Math.min(totalPages(entries().size(), rowsPerPage()) - 1, page + 1);
                    rebuildWidgets();
                })
                .bounds(nextX, footerY, 28, 20)
                .tooltip(Tooltip.create(Component.literal("Next page")))
                .build();
        next.active = page + 1 < pages;
        addRenderableWidget(next);

        // In compact layout Back and Done move to a second row 24 pixels lower and are centred.
        int closeY = compactFooter() ? footerY + 24 : footerY;
        int backX = compactFooter() ? x + w / 2 - 72 : x + w - PAD - 146;
        int doneX = compactFooter() ? x + w / 2 + 6 : x + w - PAD - 70;
        Button back = Button.builder(Component.literal("Back"), b -> Minecraft.getInstance().setScreenAndShow(parent))
                .bounds(backX, closeY, 66, 20)
                .build();
        // Inactive when the screen was opened without a parent screen to return to.
        back.active = parent != null;
        addRenderableWidget(back);

        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(doneX, closeY, 66, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
        int x = left();
        int y = top();
        float anim = age + partialTick;
        ItemStack bag = findBag();
        List<BagEntry> entries = entries();
        int pages = totalPages(entries.size(), rowsPerPage());
        page = clamp(page, 0, pages - 1);

        drawShell(graphics, x, y, anim);
        drawHeader(graphics, x, y, bag, anim);
        drawSummary(graphics, x, y, bag);
        drawRows(graphics, entries, x, mouseX, mouseY, anim);
        drawPageText(graphics, x, y, pages);
        // Called last so the widgets draw on top of the panel, rows and text.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawShell(GuiGraphicsExtractor graphics, int x, int y, float anim) {
        int w = panelW();
        int h = panelH();
        // The layers go from back to front: a dark frame 8 pixels beyond the panel, the body
        // gradient, two outlines, a header gradient down to y+68, and then the animated parts.
        graphics.fill(x - 8, y - 8, x + w + 8, y + h + 8, 0xC0030810);
        graphics.fillGradient(x, y, x + w, y + h, 0xF0103C52, 0xF004111D);
        graphics.outline(x, y, w, h, 0xDD78E6F2);
        graphics.outline(x + 4, y + 4, w - 8, h - 8, 0x8848AFC8);
        graphics.fillGradient(x + 5, y + 5, x + w - 5, y + 68, 0xEE176E87, 0xAA092231);
        drawWaveBand(graphics, x + 6, y + 58, w - 12, 13, anim, 0x552FA7C8, 0xBB9DF5FF);
        drawBubbleField(graphics, x, y, w, h, anim);
        drawCornerWater(graphics, x + 14, y + 18, anim, true);
        drawCornerWater(graphics, x + w - 54, y + 18, anim, false);
    }

    private void drawHeader(GuiGraphicsExtractor graphics, int x, int y, ItemStack bag, float anim) {
        int center = x + panelW() / 2;
        graphics.centeredText(font, Component.literal(kind.title).withStyle(kind.titleColor, ChatFormatting.BOLD), center, y + 20, kind.titleTextColor);
        graphics.centeredText(font, Component.literal(kind.subtitle), center, y + 43, 0xFFE7FAFF);
        // When no bag is found, the kind's placeholder icon is shown in its place.
        graphics.fakeItem(bag.isEmpty() ? new ItemStack(kind.icon) : bag, x + 31, y + 28 + bob(anim, 0));
        graphics.fakeItem(new ItemStack(kind.cornerIcon), x + panelW() - 47, y + 28 + bob(anim, 5));
    }

    private void drawSummary(GuiGraphicsExtractor graphics, int x, int y, ItemStack bag) {
        int sy = summaryY();
        int w = panelW();
        int sx = x + PAD;
        // The box leaves room for the Auto button plus a 10-pixel gap, and is never narrower than
        // 90.
        int sw = Math.max(90, w - PAD * 2 - autoButtonW() - 10);
        graphics.fill(sx, sy, sx + sw, sy + 34, 0x8810283A);
        graphics.outline(sx, sy, sw, 34, 0x6655D9E8);
        String stored = storedText(bag);
        // At the 320 minimum width this is 320-44-78-10 = 188, so only Stored is shown; at 620 it
        // is 620-44-96-10 = 470, giving two columns, with Stored starting at sx+247.
        if (sw < 275) {
            graphics.text(font, Component.literal("Stored").withStyle(ChatFormatting.AQUA), sx + 12, sy + 6, 0xFF9DF5FF);
            graphics.text(font, Component.literal(fit(stored, sw - 24)).withStyle(ChatFormatting.GOLD), sx + 12, sy + 20, 0xFFFFD66B);
            return;
        }

        int storedX = sx + sw / 2 + 12;
        graphics.text(font, Component.literal("Auto-store").withStyle(ChatFormatting.AQUA), sx + 14, sy + 6, 0xFF9DF5FF);
        graphics.text(font, Component.literal("Enabled").withStyle(ChatFormatting.GREEN), sx + 14, sy + 20, 0xFF8FF0B4);
        graphics.text(font, Component.literal("Stored").withStyle(ChatFormatting.AQUA), storedX, sy + 6, 0xFF9DF5FF);
        graphics.text(font, Component.literal(fit(stored, sx + sw - storedX - 8)).withStyle(ChatFormatting.GOLD), storedX, sy + 20, 0xFFFFD66B);
    }

    private void drawRows(GuiGraphicsExtractor graphics, List<BagEntry> entries, int x, int mouseX, int mouseY, float anim) {
        int rowX = x + PAD;
        int rowW = panelW() - PAD * 2;
        int startY = rowsY();
        int rowsPerPage = rowsPerPage();
        int first = page * rowsPerPage;
        int visible = Math.min(rowsPerPage, Math.max(0, entries.size() - first));

        if (entries.isEmpty()) {
            int blockH = rowsBlockHeight(rowsPerPage);
            // For a 5-row block, blockH = 5*43+4*7 = 243, so the first line sits 243/2-10 = 111
            // pixels down; small blocks still get at least 28.
            int emptyY = startY + Math.max(28, blockH / 2 - 10);
            graphics.fill(rowX, startY, rowX + rowW, startY + blockH, 0x55071824);
            graphics.outline(rowX, startY, rowW, blockH, 0x5548AFC8);
            graphics.centeredText(font, Component.literal("No stored loot yet").withStyle(ChatFormatting.AQUA), rowX + rowW / 2, emptyY, 0xFF9DF5FF);
            graphics.centeredText(font, Component.literal(fit(kind.emptyHint, rowW - 20)), rowX + rowW / 2, emptyY + 18, 0xFFB6DCE8);
            return;
        }

        for (int i = 0; i < visible; i++) {
            BagEntry entry = entries.get(first + i);
            int rowY = startY + i * (ROW_H + ROW_GAP);
            // The half-open bounds match exactly the ROW_H-high rectangle filled by drawRow.
            boolean hover = mouseX >= rowX && mouseY >= rowY && mouseX < rowX + rowW && mouseY < rowY + ROW_H;
            drawRow(graphics, entry, rowX, rowY, rowW, hover, anim, i);
        }
    }

    private void drawRow(GuiGraphicsExtractor graphics, BagEntry entry, int x, int y, int w, boolean hover, float anim, int offset) {
        graphics.fill(x, y, x + w, y + ROW_H, hover ? 0xAA123F56 : 0x94102738);
        // The end colour has zero alpha, so the top highlight fades out downward.
        graphics.fillGradient(x + 1, y + 1, x + w - 1, y + 10, 0x5539BFE2, 0x102738);
        graphics.outline(x, y, w, ROW_H, hover ? 0xCC9DF5FF : 0x7755D9E8);
        // Shifting the phase by 13 per row keeps neighbouring rows' tides out of step.
        drawTinyTide(graphics, x + 10, y + ROW_H - 8, w - 112, anim + offset * 13);
        graphics.fill(x + 11, y + 10, x + 35, y + 34, 0x66305A72);
        graphics.outline(x + 11, y + 10, 24, 24, 0x7755D9E8);
        graphics.fakeItem(entry.stack(), x + 15, y + 14 + bob(anim, offset));
        String count = "x" + formatCount(entry.count());
        int buttonX = x + w - 82;
        // The count is right-aligned 12 pixels left of the Take All button, but never starts
        // before x+48, where the name begins.
        int countX = Math.max(x + 48, buttonX - 12 - font.width(count));
        // Name and id get the space between x+48 and the count, less 8 pixels, with a floor of 28.
        int nameMax = Math.max(28, countX - x - 56);
        graphics.text(font, Component.literal(fit(entry.name(), nameMax)), x + 48, y + 8, 0xFFF3FCFF);
        graphics.text(font, Component.literal(fit(entry.id(), nameMax)), x + 48, y + 25, 0xFF96C6D6);
        graphics.text(font, Component.literal(count).withStyle(ChatFormatting.GOLD), countX, y + 17, 0xFFFFD66B);
    }

    private void drawPageText(GuiGraphicsExtractor graphics, int x, int y, int pages) {
        // Shown one-based, so page index 0 reads "Page 1 / n".
        String pageText = "Page " + (page + 1) + " / " + pages;
        if (compactFooter()) {
            graphics.centeredText(font, Component.literal(pageText).withStyle(ChatFormatting.AQUA), x + panelW() / 2, footerY() - 13, 0xFF9DF5FF);
        } else {
            graphics.text(font, Component.literal(pageText).withStyle(ChatFormatting.AQUA), x + panelW() / 2 + 25, footerY() + 6, 0xFF9DF5FF);
        }
    }

    private void drawWaveBand(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float anim, int baseColor, int waveColor) {
        graphics.fill(x, y, x + width, y + height, baseColor);
        // Starting one period early and shifting by floorMod (0 to 25) leaves no gap at the left
        // as the pattern scrolls. Both ends of each segment are clamped to the band.
        for (int i = -26; i < width + 26; i += 26) {
            // floorMod keeps the shift in 0 to 25 however large anim grows; the int cast makes the
            // scroll move in whole pixels.
            int waveX = x + i + Math.floorMod((int) (anim * 1.25F), 26);
            graphics.fill(clamp(waveX, x, x + width), y + 4, clamp(waveX + 16, x, x + width), y + 6, waveColor);
            graphics.fill(clamp(waveX + 9, x, x + width), y + height - 5, clamp(waveX + 23, x, x + width), y + height - 3, 0x6648D9F2);
        }
    }

    private void drawTinyTide(GuiGraphicsExtractor graphics, int x, int y, int width, float anim) {
        // The drift wraps within one 32-pixel period, and the loop starts one period early so the
        // left edge stays covered.
        int drift = Math.floorMod((int) (anim * 1.6F), 32);
        for (int i = -32; i < width + 32; i += 32) {
            int waveX = x + i + drift;
            graphics.fill(clamp(waveX, x, x + width), y, clamp(waveX + 22, x, x + width), y + 1, 0x4478E6F2);
        }
    }

    private void drawBubbleField(GuiGraphicsExtractor graphics, int x, int y, int w, int h, float anim) {
        for (int i = 0; i < 16; i++) {
            // Multiples of 83 and 37, taken modulo the panel's inner width and height, scatter the
            // 16 bubbles, each starting 42 pixels in and 94 pixels down.
            int bx = x + 42 + (i * 83) % Math.max(1, w - 84);
            int by = y + 94 + (i * 37) % Math.max(1, h - 146);
            by -= Math.floorMod((int) (anim * (0.7F + i * 0.04F)), 34);
            // Sizes cycle through 2, 3 and 4 pixels.
            int size = 2 + i % 3;
            graphics.fill(bx, by, bx + size, by + size, 0x3378E6F2);
        }
    }

    private void drawCornerWater(GuiGraphicsExtractor graphics, int x, int y, float anim, boolean left) {
        // The right cluster's phase is shifted by 4, and each of the three blobs by one more, so
        // the two corners and their blobs bob out of step.
        int shift = left ? 0 : 4;
        graphics.fill(x + 8, y + 9 + bob(anim, shift), x + 25, y + 18 + bob(anim, shift), 0x8848D9F2);
        graphics.fill(x + 15, y + 3 + bob(anim, shift + 1), x + 32, y + 12 + bob(anim, shift + 1), 0x9968F0FF);
        graphics.fill(x + 23, y + 12 + bob(anim, shift + 2), x + 39, y + 21 + bob(anim, shift + 2), 0x7739BFE2);
    }

    private Button disabledButton(String label, int x, int y, int w, int h, String tooltip) {
        Button button = Button.builder(Component.literal(label), b -> { })
                .bounds(x, y, w, h)
                .tooltip(Tooltip.create(Component.literal(tooltip)))
                .build();
        button.active = false;
        return button;
    }

    /**
     * Fishing entries come with an id and a total count, and their take command names the id.
     * Enchanted entries are single stacks whose take command names the index, and they need the
     * level's registry access, so the result is empty without a level. A missing bag also gives an
     * empty list.
     */
    private List<BagEntry> entries() {
        ItemStack bag = findBag();
        if (bag.isEmpty()) return List.of();
        List<BagEntry> result = new ArrayList<>();
        if (kind == BagKind.FISHING) {
            for (FishingBagStorage.FishingEntry entry : FishingBagStorage.fishingEntries(bag)) {
                result.add(new BagEntry(entry.stack(), entry.stack().getHoverName().getString(), entry.id(), entry.count(), "fishingprogression bag take " + entry.id()));
            }
        } else {
            if (minecraft == null || minecraft.level == null) return List.of();
            for (FishingBagStorage.EnchantedEntry entry : FishingBagStorage.enchantedEntriesWithIndex(minecraft.level.registryAccess(), bag)) {
                ItemStack stack = entry.stack();
                // The registry key is shown under the item name as its id text.
                String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                result.add(new BagEntry(stack.copy(), stack.getHoverName().getString(), id, stack.getCount(), "fishingprogression enchantedbag take " + entry.index()));
            }
        }
        return result;
    }

    private ItemStack findBag() {
        if (minecraft == null || minecraft.player == null) return ItemStack.EMPTY;
        // The scan runs in slot order and returns the first matching stack, so with several bags
        // only the first one is listed.
        for (int slot = 0; slot < minecraft.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = minecraft.player.getInventory().getItem(slot);
            if (kind == BagKind.FISHING && stack.is(FishingProgressionMod.FISHING_BAG)) return stack;
            if (kind == BagKind.ENCHANTED && stack.is(FishingProgressionMod.ENCHANTED_BAG)) return stack;
        }
        return ItemStack.EMPTY;
    }

    private void sendCommand(String command) {
        var client = Minecraft.getInstance();
        // With no connection, nothing is sent and no rebuild is scheduled.
        if (client.getConnection() != null) {
            client.getConnection().sendCommand(command);
            // The rebuild eight ticks later re-reads the bag stack as it stands then.
            refreshDelay = 8;
        }
    }

    private String storedText(ItemStack bag) {
        if (bag.isEmpty()) return "No bag found";
        return kind == BagKind.FISHING
                ? formatCount(FishingBagStorage.fishingTotal(bag)) + " items"
                : formatCount(FishingBagStorage.enchantedTotal(bag)) + " items";
    }

    private int totalPages(int entries, int rowsPerPage) {
        // Ceiling division with a floor of 1: 11 entries at 5 rows give (11+4)/5 = 3 pages, and 0
        // entries give 1.
        return Math.max(1, (entries + rowsPerPage - 1) / rowsPerPage);
    }

    private int rowsY() { return top() + 126; }
    private int rowsPerPage() {
        // Adding one ROW_GAP accounts for the last row needing no gap after it. A 420-high panel
        // gives 382-126-4 = 252, and (252+7)/50 = 5 rows; a compact 300-high panel gives
        // 238-126-18 = 94, which is 2 rows.
        int available = footerY() - rowsY() - (compactFooter() ? 18 : 4);
        return clamp((available + ROW_GAP) / (ROW_H + ROW_GAP), 1, MAX_ROWS_PER_PAGE);
    }
    private int rowsBlockHeight(int rows) { return rows * ROW_H + Math.max(0, rows - 1) * ROW_GAP; }
    private int summaryY() { return top() + 84; }
    /**
     * The compact footer reserves 62 pixels: two button rows, with the page text drawn above them.
     */
    private int footerY() { return top() + panelH() - (compactFooter() ? 62 : 38); }
    /**
     * The layout is compact when the panel is narrower than 500 or shorter than 390 pixels.
     */
    private boolean compactFooter() { return panelW() < 500 || panelH() < 390; }
    private int autoButtonW() { return compactFooter() ? 78 : 96; }
    /**
     * Keeps the width between 320 and 620 and 12 pixels under the screen width when possible;
     * left() then centres it with at least a 6-pixel margin.
     */
    private int panelW() { return Math.max(320, Math.min(BASE_PANEL_W, Math.max(1, width - 12))); }
    private int panelH() { return Math.max(300, Math.min(BASE_PANEL_H, Math.max(1, height - 12))); }
    private int left() { return Math.max(6, (width - panelW()) / 2); }
    private int top() { return Math.max(6, (height - panelH()) / 2); }
    /**
     * A sine with amplitude 1.25, rounded, so the result is -1, 0 or 1; each step of offset shifts
     * the phase by 11 ticks.
     */
    private int bob(float anim, int offset) { return (int) Math.round(Math.sin((anim + offset * 11.0F) * 0.12F) * 1.25D); }
    private int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }
    /**
     * Groups digits with the default locale's separator, so 12345 becomes "12,345" in an English
     * locale.
     */
    private String formatCount(long count) { return String.format("%,d", count); }

    // Shortens text with a trailing ".." until it fits the given pixel width.
    private String fit(String text, int maxWidth) {
        // Characters are removed one at a time; at least one character plus ".." is always kept,
        // so for a very small maxWidth the result can still be wider than that width.
        if (font.width(text) <= maxWidth) return text;
        String trimmed = text;
        while (trimmed.length() > 1 && font.width(trimmed + "..") > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "..";
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            // Done closes straight back to gameplay instead of returning to the parent screen.
            minecraft.setScreenAndShow(null);
        }
    }

    /**
     * One displayed row: the stack to draw, the name and id text, a long count for formatCount,
     * and the full command its Take All button sends.
     */
    private record BagEntry(ItemStack stack, String name, String id, long count, String command) {
    }

    /**
     * Each constant bundles the title, subtitle, empty-list hint, bag item, corner icon, title
     * colours, deposit and withdraw commands, and the deposit tooltip for one bag.
     */
    public enum BagKind {
        FISHING("Fishing Bag", "Unlimited ocean loot storage", "Fish up loot and it will collect here automatically.",
                FishingProgressionMod.FISHING_BAG, Items.TROPICAL_FISH, ChatFormatting.AQUA, 0xFF9DF5FF,
                "fishingprogression bag deposit", "fishingprogression bag withdraw_all", "Deposit fish and random fishing loot from your inventory"),
        ENCHANTED("Enchanted Bag", "Unlimited enchanted catch storage", "Enchanted books, bows, and rods keep their details.",
                FishingProgressionMod.ENCHANTED_BAG, Items.ENCHANTED_BOOK, ChatFormatting.LIGHT_PURPLE, 0xFFD8BAFF,
                "fishingprogression enchantedbag deposit", "fishingprogression enchantedbag withdraw_all", "Deposit enchanted loot from your inventory");

        private final String title;
        private final String subtitle;
        private final String emptyHint;
        private final Item icon;
        private final Item cornerIcon;
        private final ChatFormatting titleColor;
        private final int titleTextColor;
        private final String depositCommand;
        private final String withdrawCommand;
        private final String depositTooltip;

        BagKind(String title, String subtitle, String emptyHint, Item icon, Item cornerIcon, ChatFormatting titleColor, int titleTextColor,
                String depositCommand, String withdrawCommand, String depositTooltip) {
            this.title = title;
            this.subtitle = subtitle;
            this.emptyHint = emptyHint;
            this.icon = icon;
            this.cornerIcon = cornerIcon;
            this.titleColor = titleColor;
            this.titleTextColor = titleTextColor;
            this.depositCommand = depositCommand;
            this.withdrawCommand = withdrawCommand;
            this.depositTooltip = depositTooltip;
        }
    }
}
