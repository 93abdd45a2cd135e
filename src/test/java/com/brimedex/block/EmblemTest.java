/*
 * Builds a dirt floor and a room "hall" holding an emblem, two skeletons and a creative player,
 * then uses the emblem twice. The first use sets the block ACTIVE, sets the room's emblem flag,
 * and gives both skeletons KINGS_AURA. The second use clears the block and room flags, while the
 * aura stays.
 */
package com.brimedex.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.effect.ModEffects;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonArcherEntity;
import com.brimedex.entity.SkeletonWarriorEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class EmblemTest extends HostTest {
    @Test
    void usingTheEmblemGivesTheRoomsSkeletonsTheAura() {
        TestWorld.floor(level, 0, 0, 10, 10, 65);
        // The area spans 0 to 11 on x and z, so skeletons at 2.5 and 8.5 both lie inside the room.
        TestWorld.room(level, "hall", new AABB(0, 60, 0, 11, 75, 11));
        BlockPos emblemPos = new BlockPos(5, 65, 5);
        // Placed with the room id, so the emblem knows which room's skeletons to affect.
        TestWorld.place(level, emblemPos, ModBlocks.EMBLEM_BLOCK.get().defaultBlockState(), "hall");
        SkeletonWarriorEntity warrior = spawn(ModEntities.SKELETON_WARRIOR.get(), 2.5, 2.5);
        SkeletonArcherEntity archer = spawn(ModEntities.SKELETON_ARCHER.get(), 8.5, 8.5);
        // The player stands next to the emblem so the use reaches it.
        ServerPlayer player = host.addPlayer("pilgrim", 5.5, 65, 3.5, GameType.CREATIVE);

        TestWorld.use(player, emblemPos);
        assertTrue(level.getBlockState(emblemPos).getValue(EmblemBlock.ACTIVE));
        assertTrue(RoomManager.get(level).getRooms().get("hall").isEmblemActive());
        assertTrue(warrior.hasEffect(ModEffects.KINGS_AURA));
        assertTrue(archer.hasEffect(ModEffects.KINGS_AURA));

        // The same use toggles the emblem back off.
        TestWorld.use(player, emblemPos);
        assertFalse(level.getBlockState(emblemPos).getValue(EmblemBlock.ACTIVE));
        assertFalse(RoomManager.get(level).getRooms().get("hall").isEmblemActive());
        assertTrue(warrior.hasEffect(ModEffects.KINGS_AURA), "turning it off leaves the aura");
    }
}
