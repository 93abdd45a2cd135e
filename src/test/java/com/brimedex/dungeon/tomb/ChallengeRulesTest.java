/*
 * Checks the challenge lifecycle rules against a running host server. Stale tagged mobs are
 * removed. A wave that runs out of time, or the last nearby player logging out, ends the challenge
 * and restores the altar and door. An altar use is refused with no type, during cooldown or while
 * the room already runs one. Cage registration survives a chunk unload, and stopping the server
 * clears every challenge. The tests share one level and run in a fixed order: order 6 relies on
 * the challenge that order 4 leaves running at x=400.
 */
package com.brimedex.dungeon.tomb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.block.ChallengeAltarBlock;
import com.brimedex.block.ChallengeCageBlock;
import com.brimedex.block.ModBlocks;
import com.brimedex.block.TombDoorCoreBlock;
import com.brimedex.block.entity.ChallengeAltarBlockEntity;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonWarriorEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Rooms lie 200 blocks apart, so the players of one are never within 64 blocks of another's altar. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChallengeRulesTest extends HostTest {
    /** A challenge room at x with its altar (type WARRIOR, preset WARRIOR), a normal and an elite cage, and a door. */
    private static BlockPos room(String roomId, int x) {
        // Lays ground from x-8 to x+8 and z -8 to 8, so players and spawned mobs have a floor
        // inside the room.
        TestWorld.floor(level, x - 8, -8, x + 8, 8, 65);
        // The box's upper corner is one past the floor's last block, so a room at x=0 spans blocks
        // -8..8 on x and z.
        TestWorld.room(level, roomId, new AABB(x - 8, 65, -8, x + 9, 72, 9));
        BlockPos altarPos = new BlockPos(x, 65, 0);
        // The block entity is placed bound to roomId and returned, which lets the caller set its
        // preset directly.
        ChallengeAltarBlockEntity altar = (ChallengeAltarBlockEntity) TestWorld.place(level, altarPos,
                ModBlocks.CHALLENGE_ALTAR.get().defaultBlockState().setValue(ChallengeAltarBlock.TYPE, ChallengeType.WARRIOR), roomId);
        // The preset is what the altar's TYPE is put back to after a failure or server stop, as
        // orders 2 and 6 assert.
        altar.setPresetType(ChallengeType.WARRIOR);
        // Without registration the room has no altar for a use to start a challenge from; order 4
        // registers a second altar the same way.
        RoomManager.get(level).registerAltar(roomId, altarPos);
        TestWorld.place(level, new BlockPos(x + 4, 65, 0), ModBlocks.CHALLENGE_CAGE.get().defaultBlockState(), roomId);
        // The normal cage sits 4 blocks east of the altar and the elite one 4 blocks west, marked
        // only by IS_ELITE.
        TestWorld.place(level, new BlockPos(x - 4, 65, 0), ModBlocks.CHALLENGE_CAGE.get().defaultBlockState().setValue(ChallengeCageBlock.IS_ELITE, true), roomId);
        // The door core is 6 blocks north; tests read its LOCKED property to see whether the room
        // is still sealed.
        TestWorld.place(level, new BlockPos(x, 65, -6), ModBlocks.TOMB_DOOR_CORE.get().defaultBlockState(), roomId);
        return altarPos;
    }

    @Test
    @Order(1)
    void mobsLeftFromAnEarlierRunAreCleanedUpOnServerTicks() {
        // The mob carries a RoomId tag naming a room that has no challenge, and stands far from
        // every room built here.
        SkeletonWarriorEntity leftover = ModEntities.SKELETON_WARRIOR.get().create(level);
        leftover.setPos(1000, 65, 1000);
        leftover.getPersistentData().putString("RoomId", "old_run");
        level.addFreshEntity(leftover);
        // Twenty server ticks are enough for the cleanup to find and remove the tagged mob.
        host.tick(20);
        assertTrue(leftover.isRemoved());
    }

    @Test
    @Order(2)
    void aWaveThatRunsOutOfTimeFailsTheChallenge() {
        BlockPos altarPos = room("timeout_room", 0);
        // A creative player two blocks from the altar counts as near, so the challenge is not
        // failed for lack of players.
        ServerPlayer player = host.addPlayer("timer", 2.5, 65, 2.5, GameType.CREATIVE);
        TestWorld.use(player, altarPos);
        // After 180 ticks of countdown plus 200 more, the first wave is out; its mobs are left
        // alive so the wave can only end by timing out.
        host.tick(180 + 200);
        assertFalse(TestWorld.challengeMobs(level, "timeout_room").isEmpty());
        // The altar takes the challenge's type; make it differ from the preset to see it restored.
        level.setBlock(altarPos, level.getBlockState(altarPos).setValue(ChallengeAltarBlock.TYPE, ChallengeType.ARCHER), 3);

        // 6000 further ticks let the wave's time run out.
        host.tick(6000);
        assertNull(ChallengeManager.get(level).getChallenge("timeout_room"));
        // Nothing tagged with this room's id may remain anywhere within 200 blocks of the origin.
        assertTrue(level.getEntitiesOfClass(Entity.class, new AABB(-200, 0, -200, 200, 300, 200),
                e -> e.getPersistentData().getString("RoomId").equals("timeout_room")).isEmpty());
        assertEquals(ChallengeType.WARRIOR, level.getBlockState(altarPos).getValue(ChallengeAltarBlock.TYPE));
        // The door unlocks one tick after the failure, not in the same tick.
        host.tick();
        assertFalse(level.getBlockState(new BlockPos(0, 65, -6)).getValue(TombDoorCoreBlock.LOCKED));
        // The player is logged out so it does not stay in the shared level for later tests.
        host.server.getPlayerList().remove(player);
    }

    @Test
    @Order(3)
    void theLastPlayerNearTheAltarLoggingOutFailsIt() {
        BlockPos altarPos = room("logout_room", 200);
        // Both players stand 2 blocks from the altar at x=200, one on each side.
        ServerPlayer first = host.addPlayer("first", 202.5, 65, 2.5, GameType.CREATIVE);
        ServerPlayer second = host.addPlayer("second", 198.5, 65, 2.5, GameType.CREATIVE);
        TestWorld.use(first, altarPos);
        // One tick lets the started challenge settle before the logouts.
        host.tick();
        host.server.getPlayerList().remove(first);
        assertTrue(ChallengeManager.get(level).isChallengeActive("logout_room"), "another player is still near");
        host.server.getPlayerList().remove(second);
        // The failure happens on the logout itself, with no tick in between.
        assertNull(ChallengeManager.get(level).getChallenge("logout_room"));
    }

    @Test
    @Order(4)
    void aUseStartsNothingWithoutATypeDuringCooldownOrWhileTheRoomRunsOne() {
        BlockPos altarPos = room("idle_room", 400);
        // A second altar, 3 blocks south and typed ARCHER, is registered to the same room to test
        // that a room runs at most one challenge.
        BlockPos secondAltar = new BlockPos(400, 65, 3);
        TestWorld.place(level, secondAltar, ModBlocks.CHALLENGE_ALTAR.get().defaultBlockState().setValue(ChallengeAltarBlock.TYPE, ChallengeType.ARCHER), "idle_room");
        RoomManager.get(level).registerAltar("idle_room", secondAltar);
        ServerPlayer player = host.addPlayer("idler", 402.5, 65, 2.5, GameType.CREATIVE);
        ChallengeAltarBlockEntity altar = (ChallengeAltarBlockEntity) level.getBlockEntity(altarPos);
        ChallengeManager manager = ChallengeManager.get(level);

        level.setBlock(altarPos, level.getBlockState(altarPos).setValue(ChallengeAltarBlock.TYPE, ChallengeType.NONE), 3);
        TestWorld.use(player, altarPos);
        assertNull(manager.getChallenge("idle_room"), "type NONE");

        level.setBlock(altarPos, level.getBlockState(altarPos).setValue(ChallengeAltarBlock.TYPE, ChallengeType.WARRIOR), 3);
        // A cooldown of 100 is enough to refuse the use that follows.
        altar.setCooldown(100);
        TestWorld.use(player, altarPos);
        assertNull(manager.getChallenge("idle_room"), "cooling down");

        // Setting the end tick to 0 ends the cooldown at once without waiting.
        altar.cooldownEndTick = 0;
        TestWorld.use(player, altarPos);
        RoomChallenge running = manager.getChallenge("idle_room");
        assertNotNull(running);
        TestWorld.use(player, secondAltar);
        // The same instance must still run, tied to the first altar, after the second altar is
        // used. This challenge is left running for order 6.
        assertTrue(running == manager.getChallenge("idle_room") && running.getAltarPos().equals(altarPos), "the room already runs one");
    }

    @Test
    @Order(5)
    void aCageStaysWithItsRoomWhenItsChunkUnloads() {
        // No room is built at x=600; placing the cage with a room id is enough to register it as
        // one of that room's normal spawners.
        BlockPos cagePos = new BlockPos(600, 65, 0);
        BlockEntity cage = TestWorld.place(level, cagePos, ModBlocks.CHALLENGE_CAGE.get().defaultBlockState(), "far_room");
        assertEquals(List.of(cagePos), RoomManager.get(level).getNormalSpawners("far_room"));
        // As the game unloads the block entities of a chunk.
        cage.onChunkUnloaded();
        cage.setRemoved();
        // The registration outlives both unload steps, so a cage in an unloaded chunk still counts
        // for its room.
        assertEquals(List.of(cagePos), RoomManager.get(level).getNormalSpawners("far_room"));
    }

    @Test
    @Order(6)
    void theServerStoppingFailsActiveChallenges() {
        // This relies on order 4's challenge in idle_room still running.
        assertTrue(ChallengeManager.get(level).isChallengeActive("idle_room"));
        host.server.stopServer();
        assertTrue(ChallengeManager.get(level).getChallenges().isEmpty());
        // The altar at x=400 is back on its WARRIOR preset once the stop has failed its challenge.
        assertEquals(ChallengeType.WARRIOR, level.getBlockState(new BlockPos(400, 65, 0)).getValue(ChallengeAltarBlock.TYPE));
    }
}
