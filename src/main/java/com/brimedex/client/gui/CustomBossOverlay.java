/*
 * Replaces the normal drawing of the boss bar whose displayed name is exactly "Skeleton King". The
 * bar is drawn in three layers from a 128×48 texture, and a translated name label is placed above
 * it. Any other boss bar is left to the default renderer.
 */
package com.brimedex.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.BossEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;

@EventBusSubscriber(modid = "brimedex", value = Dist.CLIENT)
public class CustomBossOverlay {
    private static final ResourceLocation BOSS_BAR_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("brimedex", "textures/gui/bossbars.png");

    private static final int BAR_WIDTH = 128;
    private static final int BAR_HEIGHT = 16;

    private static final int TEXTURE_WIDTH = 128;
    private static final int TEXTURE_HEIGHT = 48;

    // Координаты и размеры для bgSEGMENT (серый фон)
    private static final int BG_U = 0, BG_V = 0, BG_W = 128, BG_H = 16;
    // Координаты и размеры для progresSEGMENT (красная полоса)
    private static final int FG_U = 0, FG_V = 16, FG_W = 128, FG_H = 16;
    // Координаты и размеры для bgBASEBAR (обводка)
    private static final int BG_BASE_U = 0, BG_BASE_V = 32, BG_BASE_W = 128, BG_BASE_H = 16;

    @SubscribeEvent
    public static void onRenderBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        BossEvent bossEvent = event.getBossEvent();
        // The match is against the rendered name string, so a bar showing different text,
        // including a translated name, falls through to default drawing.
        if (!bossEvent.getName().getString().equals("Skeleton King")) {
            return;
        }

        // Cancelling stops the default bar from being drawn underneath the custom one.
        event.setCanceled(true);

        Minecraft mc = Minecraft.getInstance();
        GuiGraphics guiGraphics = event.getGuiGraphics();
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        // The bar is centred horizontally at a fixed 10 px from the top. On a 480-wide screen, x =
        // (480 − 128) / 2 = 176.
        int x = (screenWidth - BAR_WIDTH) / 2;
        int y = 10;

        float progress = bossEvent.getProgress();
        // Because the bar and texture are both 128 wide, the screen width and source width come
        // out equal. For progress 0.4, both are (int) 51.2 = 51.
        int filledWidth = (int) (BAR_WIDTH * progress);
        int filledTextureWidth = (int) (TEXTURE_WIDTH * progress);

        // The position-texture shader with a white colour draws the texture untinted.
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.setShaderTexture(0, BOSS_BAR_TEXTURE);

        // 1. The grey background (bgSEGMENT) first, as the challenge HUD draws its strip
        guiGraphics.blit(BOSS_BAR_TEXTURE, x, y, BAR_WIDTH, BAR_HEIGHT,
                BG_U, BG_V, BG_W, BG_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // 2. Рисуем красную полосу (progresSEGMENT) — обрезанную по прогрессу
        if (filledWidth > 0 && filledTextureWidth > 0) {
            // The destination and source widths are given separately, so the red strip is cropped
            // to the progress instead of being squeezed. For example, 51 columns of the source
            // fill 51 px of the screen.
            guiGraphics.blit(BOSS_BAR_TEXTURE, x, y, filledWidth, BAR_HEIGHT,
                    FG_U, FG_V, filledTextureWidth, FG_H,
                    TEXTURE_WIDTH, TEXTURE_HEIGHT);
        }

        // 3. The outline (bgBASEBAR) on top, so the red bar shows inside it
        guiGraphics.blit(BOSS_BAR_TEXTURE, x, y, BAR_WIDTH, BAR_HEIGHT,
                BG_BASE_U, BG_BASE_V, BG_BASE_W, BG_BASE_H,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // The label is centred on the bar by its measured font width and drawn 9 px above it in
        // red, without shadow. It uses a translation key, so its text follows the client language
        // even though the match above uses the literal name.
        Component displayName = Component.translatable("entity.brimedex.skeleton_king");
        guiGraphics.drawString(
                mc.font,
                displayName,
                x + (BAR_WIDTH / 2) - (mc.font.width(displayName) / 2),
                y - 9,
                0xE55050,
                false
        );
    }
}
