// Stand-in for Minecraft's Screen: a GUI screen holding buttons, drawn over the game and clicked at GUI coordinates.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    protected int width;
    protected int height;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void tick() {
    }

    /**
     * Draws the widgets, then the tooltip of the one under the mouse.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Button hovered = null;
        for (Button widget : widgets) {
            widget.extractRenderState(graphics, font, mouseX, mouseY);
            if (widget.isMouseOver(mouseX, mouseY)) {
                hovered = widget;
            }
        }
        if (hovered != null && hovered.getTooltip() != null) {
            String text = hovered.getTooltip().message().getString();
            // The tooltip always sits 12 px right of and above the mouse and is never moved back
            // inside the screen, unlike Minecraft, whose tooltip positioner keeps it on screen.
            int x = mouseX + 12;
            int y = mouseY - 12;
            graphics.fill(x - 4, y - 4, x + font.width(text) + 4, y + 12, 0xF0202830);
            graphics.outline(x - 4, y - 4, font.width(text) + 8, 16, 0xFFA0A0A0);
            graphics.text(font, hovered.getTooltip().message(), x, y, 0xFFFFFFFF);
        }
    }

    public void extractTransparentBackground(GuiGraphicsExtractor graphics) {
        graphics.fill(0, 0, width, height, 0xA0000000);
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    /**
     * A left click: the first widget under the point is reported and, when active, pressed.
     */
    public void click(int x, int y) {
        for (Button widget : List.copyOf(widgets)) {
            if (widget.isMouseOver(x, y)) {
                System.out.println("[click] " + widget.getMessage().getString() + (widget.active ? "" : " (inactive)"));
                if (widget.active) {
                    widget.onPress();
                }
                return;
            }
        }
    }
}
