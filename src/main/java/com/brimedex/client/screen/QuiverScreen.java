/*
 * Draws the quiver menu's background from one texture; the slots, items and labels are drawn by
 * AbstractContainerScreen.
 */
package com.brimedex.client.screen;

import com.brimedex.item.menu.QuiverMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * 箭袋界面：三个箭槽与玩家背包。
 */
public class QuiverScreen extends AbstractContainerScreen<QuiverMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/gui/quiver.png");

    public QuiverScreen(QuiverMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The hotbar row starts at y 109, so a height of 133 leaves room for its 18-pixel slots
        // plus a border. The width stays at the default.
        this.imageHeight = 133;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Copies the top-left imageWidth × imageHeight region of the 256×256 texture to the screen
        // at leftPos and topPos.
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
    }
}
