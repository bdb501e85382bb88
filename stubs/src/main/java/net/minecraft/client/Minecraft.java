// Stand-in for Minecraft's client (Minecraft): the player's view of the game, with its open screen, key mappings,
// HUD and connection; the stand-in game drives it through tick, pressKey, click and screenshot.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;
    public Player player;
    public Level level;
    public final Font font = new Font();
    public Screen screen;
    private final int guiWidth;
    private final int guiHeight;
    private ClientPacketListener connection;
    /** Where the last click was; the mouse stays there. */
    private int mouseX = -1;
    private int mouseY = -1;

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen == null) {
            System.out.println("[screen] closed");
        } else {
            System.out.println("[screen] opened " + screen.getTitle().getString());
            screen.init(this, guiWidth, guiHeight);
        }
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (screen != null) {
            screen.tick();
        }
    }

    /** Key mappings hear keys only while no screen is open; an open screen takes them itself. */
    public void pressKey(int keyCode) {
        if (screen != null) {
            return;
        }
        for (KeyMapping mapping : KeyMappingHelper.MAPPINGS) {
            if (mapping.keyCode == keyCode) {
                mapping.click();
            }
        }
    }

    public void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            screen.click(x, y);
        }
    }

    /**
     * One frame over a plain backdrop (the world itself is not drawn): the HUD, then the open screen.
     */
    public void screenshot(Path file) throws IOException {
        BufferedImage image = new BufferedImage(guiWidth, guiHeight, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
        graphics.fill(0, 0, guiWidth, guiHeight, 0xFF406080);
        for (HudElement element : HudElementRegistry.ELEMENTS.values()) {
            element.extractRenderState(graphics, () -> 1.0F);
        }
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        }
        ImageIO.write(image, "png", file.toFile());
    }
}
