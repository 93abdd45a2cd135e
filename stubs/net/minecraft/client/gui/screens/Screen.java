// Stand-in for Minecraft's Screen (plain; only what this mod uses).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected int width;
    protected int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() { }

    /**
     * Draws nothing here, unlike Minecraft, where it also renders the screen's widgets.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }
}
