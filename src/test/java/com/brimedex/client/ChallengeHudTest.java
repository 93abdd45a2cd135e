/*
 * Starts a warrior challenge at an altar registered to a room and checks what the client HUD draws
 * from the challenge packets. Those draws are the bar strip from warrior_trial_bars.png, the
 * hiding of every boss bar while a challenge is shown, and the clearing once the challenge fails.
 * It then shows that a packet sent over another player's connection leaves this client's data
 * untouched. Last, a Skeleton King hurt by this client's player gets a bar drawn from bossbars.png
 * while the other boss bar stays plain. Draws are compared through GuiGraphics.draws by texture or
 * text, width and v.
 */
package com.brimedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.block.ChallengeAltarBlock;
import com.brimedex.block.ModBlocks;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.dungeon.tomb.ChallengeManager;
import com.brimedex.dungeon.tomb.ChallengeType;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonKingEntity;
import com.brimedex.network.ChallengeDataPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class ChallengeHudTest extends HostTest {
    private static final String BARS = "brimedex:textures/gui/warrior_trial_bars.png";
    private static final String BOSS_BARS = "brimedex:textures/gui/bossbars.png";

    /**
     * Keeps, in draw order, the widths of the challenge bar texture only, so other HUD draws don't
     * shift the indices.
     */
    private static List<Integer> barWidths(GuiGraphics graphics) {
        return graphics.draws.stream().filter(d -> d.what().equals(BARS)).map(GuiGraphics.Draw::width).toList();
    }

    @Test
    void theHudFollowsTheChallengePacketsAndReplacesBossBars() {
        TestWorld.floor(level, -8, -8, 8, 8, 65);
        TestWorld.room(level, "hud_room", new AABB(-8, 64, -8, 9, 72, 9));
        BlockPos altarPos = new BlockPos(0, 65, 0);
        TestWorld.place(level, altarPos, ModBlocks.CHALLENGE_ALTAR.get().defaultBlockState().setValue(ChallengeAltarBlock.TYPE, ChallengeType.WARRIOR), "hud_room");
        // Registering the altar under "hud_room" is what lets the use below start a challenge for
        // that room.
        RoomManager.get(level).registerAltar("hud_room", altarPos);
        ServerPlayer viewer = host.addPlayer("viewer", 2.5, 65, 2.5, GameType.CREATIVE);
        TestWorld.use(viewer, altarPos);

        host.tick(10);
        assertNotNull(ClientChallengeData.current);
        assertEquals(ChallengeType.WARRIOR, ClientChallengeData.current.challengeType);
        // During the countdown only the first and last draws are checked, the full-width
        // background and frame.
        List<Integer> countdown = barWidths(host.renderGui());
        assertEquals(128, countdown.getFirst(), "background strip");
        assertEquals(128, countdown.getLast(), "frame");

        host.tick(180);
        // After 180 more ticks the first wave has begun.
        assertEquals(1, ClientChallengeData.current.wave);
        // A boss event shown to the viewer is used to check that challenge display hides it.
        ServerBossEvent wither = new ServerBossEvent(Component.literal("Wither"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
        wither.addPlayer(viewer);
        GuiGraphics hud = host.renderGui();
        assertEquals(List.of(128, 115, 123, 18, 128), barWidths(hud), "full monster and time bars, a third of the waves");
        assertTrue(hud.draws.stream().noneMatch(d -> d.what().equals("Wither")), "every boss bar is hidden while a challenge is shown");

        // Failing the challenge on the server takes one tick to reach the client, where the
        // current data is cleared.
        ChallengeManager.get(level).getChallenge("hud_room").failChallenge(level);
        host.tick();
        assertNull(ClientChallengeData.current, "phase 3 clears the HUD");
        // The bystander stands at x 40.5, outside the room, and the packet goes only over its
        // connection.
        host.addPlayer("bystander", 40.5, 65, 0.5, GameType.SURVIVAL).connection.send(new ChallengeDataPacket("hud_room", ChallengeType.WARRIOR, 1, 1F, 1F, 1F, 1));
        host.tick();
        assertNull(ClientChallengeData.current, "a payload sent to another player does not reach this client");
        // With no challenge shown, the plain boss bar draws its texture and then its name.
        assertEquals(List.of("minecraft:textures/gui/boss_bar.png", "Wither"), host.renderGui().draws.stream().map(GuiGraphics.Draw::what).toList());

        // A King fighting the client's player: his bar is the mod's, the other stays plain.
        SkeletonKingEntity king = spawn(ModEntities.SKELETON_KING.get(), 0.5, -5.5);
        // The damage is credited to the viewer, and that is what gives the King's bar the mod's
        // textures.
        king.hurt(level.damageSources().playerAttack(viewer), 150.0F);
        host.tick();
        GuiGraphics withKing = host.renderGui();
        assertEquals(List.of("minecraft:textures/gui/boss_bar.png", "Wither", BOSS_BARS, BOSS_BARS, BOSS_BARS, "entity.brimedex.skeleton_king"),
                withKing.draws.stream().map(GuiGraphics.Draw::what).toList());
        // A width of 32 out of the full 128 is a quarter.
        assertEquals(List.of(128, 32, 128), withKing.draws.stream().filter(d -> d.what().equals(BOSS_BARS)).map(GuiGraphics.Draw::width).toList(),
                "a quarter of his health");
        // The three bossbars.png draws pick texture rows at v 0, 16 and 32.
        assertEquals(List.of(0, 16, 32), withKing.draws.stream().filter(d -> d.what().equals(BOSS_BARS)).map(GuiGraphics.Draw::v).toList(),
                "the grey background, then the red bar, then the outline over them");
    }
}
