/*
 * Draws the challenge progress panel over the HUD after each GUI render, using the shared
 * ClientChallengeData.current as its only input. Each frame it advances that data's interpolation
 * by the elapsed time, then composes the panel from horizontal 32-row strips of one 128×160
 * texture: a background, up to three partly filled bars and a frame on top. The same class clears
 * the shared data when a client level unloads and hides boss bars while a challenge is shown.
 */
package com.brimedex.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brimedex.client.ClientChallengeData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "brimedex", value = Dist.CLIENT)
public class ChallengeOverlayRenderer {

    private static final ResourceLocation WARRIOR = ResourceLocation.parse("brimedex:textures/gui/warrior_trial_bars.png");
    private static final ResourceLocation ARCHER  = ResourceLocation.parse("brimedex:textures/gui/archer_trial_bars.png");
    private static final ResourceLocation WARLOCK = ResourceLocation.parse("brimedex:textures/gui/warlock_trial_bars.png");

    private static final int BASE_WIDTH = 128;
    private static final int BASE_HEIGHT = 160;
    private static final float SCALE = 1.25f;

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        ClientChallengeData.ChallengeData data = ClientChallengeData.current;
        if (data == null) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Обновляем интерполяцию
        long now = System.currentTimeMillis();
        // Frame time comes from the render timestamp kept on the data itself. It is capped at 0.05
        // s so a long pause cannot make the bars jump: after 200 ms without rendering, deltaTime
        // is still 0.05, so maxDelta in update is 6 × 0.05 = 0.3.
        float deltaTime = (now - data.lastRenderTime) / 1000.0f;
        if (deltaTime > 0.05f) deltaTime = 0.05f;
        // The interpolation runs before the texture check, so the values keep advancing even for a
        // challenge type that draws nothing.
        data.update(deltaTime);
        data.lastRenderTime = now;

        ResourceLocation texture = switch (data.challengeType) {
            case WARRIOR -> WARRIOR;
            case ARCHER -> ARCHER;
            case WARLOCK -> WARLOCK;
            // Any challenge type other than the three listed gets no texture, and the method
            // returns before drawing.
            default -> null;
        };

        if (texture == null) return;

        GuiGraphics gui = event.getGuiGraphics();
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        // The scaled size is 160 × 200. On a 480×270 scaled screen, x = (480 − 160) / 2 = 160 and
        // y = (270 − 200) / 2 − 20 = 15, so the panel sits centred and shifted 20 px up.
        int scaledWidth = (int) (BASE_WIDTH * SCALE);
        int scaledHeight = (int) (BASE_HEIGHT * SCALE);
        int x = (screenWidth - scaledWidth) / 2;
        int y = (screenHeight - scaledHeight) / 2 - 20;

        RenderSystem.enableBlend();

        PoseStack pose = gui.pose();
        pose.pushPose();
        // Translating before scaling keeps the panel's origin at (x, y) while every later blit
        // coordinate, written in the 128-wide texture space, is multiplied by 1.25.
        pose.translate(x, y, 0);
        pose.scale(SCALE, SCALE, 1);

        // The background strip at v = 128 goes down first, so the bars drawn next cover it.
        gui.blit(texture,
                0,
                0,
                0f,
                128f,
                BASE_WIDTH,
                32,
                BASE_WIDTH,
                BASE_HEIGHT
        );

        final int monsterBarWidth = 115;
        final int timeBarWidth = 123;
        final int waveBarWidth = 55;

        // The fill is the bar width times the progress, truncated. For example, 0.5 × 115 gives 57
        // px. If the product is below 1, nothing is drawn.
        int monsterFill = (int) (monsterBarWidth * data.monsterProgress);
        if (monsterFill > 0) {
            // The screen x and texture u are both 7, so the revealed part of the strip stays
            // aligned with the background beneath it.
            gui.blit(texture,
                    7,
                    0,
                    7f,
                    32f,
                    monsterFill,
                    32,
                    BASE_WIDTH,
                    BASE_HEIGHT
            );
        }

        // This is the same scheme as the monster bar: the strip starts at column 3 at v = 64, with
        // up to 123 columns revealed.
        int timeFill = (int) (timeBarWidth * data.timeProgress);
        if (timeFill > 0) {
            gui.blit(texture,
                    3,
                    0,
                    3f,
                    64f,
                    timeFill,
                    32,
                    BASE_WIDTH,
                    BASE_HEIGHT
            );
        }

        // Бар волн: позиция (37, 0), UV (37, 96), размер до (55, 32)
        int waveFill = (int) (waveBarWidth * data.waveProgress);
        if (waveFill > 0) {
            gui.blit(texture,
                    37,
                    0,
                    37f,
                    96f,
                    waveFill,
                    32,
                    BASE_WIDTH,
                    BASE_HEIGHT
            );
        }

        // The frame strip at v = 0 is drawn last so it overlays the edges of all three bars.
        gui.blit(texture,
                0,
                0,
                0f,
                0f,
                BASE_WIDTH,
                32,
                BASE_WIDTH,
                BASE_HEIGHT
        );

        // Popping the pose restores the translation and scale for the rest of the GUI.
        pose.popPose();

        RenderSystem.disableBlend();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Unloading the client level drops the challenge data, so the panel does not carry over
        // into the next world.
        if (event.getLevel().isClientSide()) ClientChallengeData.clear();
    }

    @SubscribeEvent
    public static void onRenderBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        if (ClientChallengeData.current != null) {
            event.setCanceled(true);
        }
    }
}
