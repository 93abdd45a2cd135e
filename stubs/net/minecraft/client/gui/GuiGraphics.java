// Stand-in for Minecraft's GuiGraphics (plain; only what this mod uses): records what it is asked
// to draw instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    /** Each draw call: the texture (or text), position and size on screen, and the texture row it starts at. */
    public final List<Draw> draws = new ArrayList<>();

    public PoseStack pose() { return pose; }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        draws.add(new Draw(texture.toString(), x, y, width, height, (int) v));
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, int u, int v, int uWidth, int vHeight,
                     int textureWidth, int textureHeight) {
        draws.add(new Draw(texture.toString(), x, y, width, height, v));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        draws.add(new Draw(text.getString(), x, y, font.width(text), 9, 0));
        return x + font.width(text);
    }

    public record Draw(String what, int x, int y, int width, int height, int v) {
    }
}
