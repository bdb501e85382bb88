// Stand-in for Minecraft's GuiGraphicsExtractor: draws GUI shapes and text straight into a java.awt image,
// alpha blended.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final Graphics2D g;

    public GuiGraphicsExtractor(BufferedImage image) {
        g = image.createGraphics();
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int argbTop, int argbBottom) {
        g.setPaint(new GradientPaint(0, y1, new Color(argbTop, true), 0, y2, new Color(argbBottom, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * A 1 px frame just inside the rectangle; the sides leave out the corners so none is blended twice.
     */
    public void outline(int x, int y, int width, int height, int argb) {
        fill(x, y, x + width, y + 1, argb);
        fill(x, y + height - 1, x + width, y + height, argb);
        fill(x, y + 1, x + 1, y + height - 1, argb);
        fill(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    /**
     * Draws the text with its top at y.
     */
    public void text(Font font, Component text, int x, int y, int argb) {
        g.setFont(font.awtFont);
        g.setColor(new Color(argb, true));
        g.drawString(text.getString(), x, y + font.metrics.getAscent());
    }

    public void centeredText(Font font, Component text, int centerX, int y, int argb) {
        text(font, text, centerX - font.width(text.getString()) / 2, y, argb);
    }

    /**
     * Items have no art here: a non-empty stack shows as a blank 16 x 16 light grey frame.
     */
    public void fakeItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            outline(x, y, 16, 16, 0xFFC8C8C8);
        }
    }
}
