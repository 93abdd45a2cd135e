/*
 * Lays one dirt floor under a locked room "hall" and a boss room "throne", then drives survival
 * and creative players through breaking, placing, unlocking and dying. In a locked room survival
 * players can't break or place blocks, apart from falling blocks, while creative players can. A
 * refused placement keeps the item and resends the held slot. Unlocking every room but the throne
 * frees only the hall. Deaths in the boss room keep inventory and experience, and deaths elsewhere
 * drop both.
 */
package com.brimedex.dungeon.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RoomProtectionTest extends HostTest {
    /** A locked room "hall" over x 0..9 and a boss room "throne" over x 20..29. */
    @BeforeAll
    static void build() {
        // The floor lays dirt at y 64, over x 0 to 29 and z 0 to 9, and the room boxes' maxima at
        // x 10 and 30 are exclusive.
        TestWorld.floor(level, 0, 0, 29, 9, 65);
        TestWorld.room(level, "hall", new AABB(0, 60, 0, 10, 70, 10));
        TestWorld.room(level, "throne", new AABB(20, 60, 0, 30, 70, 10));
        RoomManager.get(level).markBossRoom("throne");
    }

    @Test
    void lockedRoomsRefuseSurvivalBreakingAndPlacingUntilUnlocked() {
        ServerPlayer survivor = host.addPlayer("survivor", 5.5, 65, 5.5, GameType.SURVIVAL);
        ServerPlayer builder = host.addPlayer("builder", 6.5, 65, 6.5, GameType.CREATIVE);
        BlockPos floor = new BlockPos(2, 64, 2);
        // The survival player can't break dirt inside the locked hall, and the block stays.
        assertFalse(survivor.gameMode.destroyBlock(floor));
        assertTrue(level.getBlockState(floor).is(Blocks.DIRT));
        // The creative player breaks the same block.
        assertTrue(builder.gameMode.destroyBlock(floor));
        assertTrue(level.getBlockState(floor).isAir());
        level.setBlock(new BlockPos(3, 65, 3), Blocks.SAND.defaultBlockState(), 3);
        assertTrue(survivor.gameMode.destroyBlock(new BlockPos(3, 65, 3)), "a falling block may be broken");

        survivor.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.EMBLEM_BLOCK_ITEM.get()));
        // The refused placement would have gone on top of the floor, at (4, 65, 4).
        assertEquals(InteractionResult.FAIL, TestWorld.use(survivor, new BlockPos(4, 64, 4)));
        assertTrue(level.getBlockState(new BlockPos(4, 65, 4)).isAir());
        assertEquals(1, survivor.getMainHandItem().getCount());
        // Exactly one slot update goes to the client, for the selected hotbar slot, so the
        // client's copy of the held stack matches the server's again.
        List<ClientboundContainerSetSlotPacket> resync = survivor.connection.sentPackets.stream()
                .filter(ClientboundContainerSetSlotPacket.class::isInstance).map(ClientboundContainerSetSlotPacket.class::cast).toList();
        assertEquals(1, resync.size());
        assertEquals(survivor.getInventory().selected, resync.getFirst().slot());
        survivor.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.CRIMSON_CRYSTAL.get()));
        // A non-block item is passed through, and no further packet is sent, so the count stays at
        // 1.
        assertEquals(InteractionResult.PASS, TestWorld.use(survivor, new BlockPos(4, 64, 4)), "only block items are refused");
        assertEquals(1, survivor.connection.sentPackets.size());
        // The stone at x 10 is just outside the hall, and using its west face aims the placement
        // at (9, 65, 5), inside.
        level.setBlock(new BlockPos(10, 65, 5), Blocks.STONE.defaultBlockState(), 3);
        survivor.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.EMBLEM_BLOCK_ITEM.get()));
        assertEquals(InteractionResult.FAIL, TestWorld.use(survivor, new BlockPos(10, 65, 5), Direction.WEST), "placed from outside into the room");
        assertTrue(level.getBlockState(new BlockPos(9, 65, 5)).isAir());

        // Every room except the throne is unlocked, so the hall opens while the boss room stays
        // locked.
        RoomManager.get(level).unlockAllRoomsExcept("throne", level);
        assertTrue(survivor.gameMode.destroyBlock(new BlockPos(5, 64, 5)));
        assertFalse(survivor.gameMode.destroyBlock(new BlockPos(25, 64, 5)), "the boss room stays locked");
        // The players leave the shared level once this test is done.
        host.server.getPlayerList().remove(survivor);
        host.server.getPlayerList().remove(builder);
    }

    @Test
    void dyingInABossRoomKeepsInventoryAndExperience() {
        ServerPlayer fallen = host.addPlayer("fallen", 25.5, 65, 5.5, GameType.SURVIVAL);
        fallen.getInventory().add(new ItemStack(Items.DIAMOND, 7));
        fallen.giveExperiencePoints(50);
        // Levels are given apart from the points to check that both come back.
        fallen.giveExperienceLevels(30);
        TestWorld.kill(fallen);
        ServerPlayer respawned = host.server.getPlayerList().respawn(fallen);
        assertEquals(7, respawned.getInventory().items.getFirst().getCount());
        assertTrue(respawned.getInventory().items.getFirst().is(Items.DIAMOND));
        assertEquals(50, respawned.totalExperience);
        assertEquals(30, respawned.experienceLevel, "levels given apart from the points come back too");
        // Nothing is dropped inside the throne's box.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(20, 60, 0, 30, 70, 10)).isEmpty());

        // At x 15 this player is between the two rooms, in neither one.
        ServerPlayer outside = host.addPlayer("outside", 15.5, 65, 5.5, GameType.SURVIVAL);
        outside.getInventory().add(new ItemStack(Items.DIAMOND, 3));
        outside.giveExperiencePoints(20);
        TestWorld.kill(outside);
        ServerPlayer back = host.server.getPlayerList().respawn(outside);
        assertTrue(back.getInventory().items.getFirst().isEmpty());
        assertEquals(0, back.totalExperience);
        AABB deathSpot = new AABB(new BlockPos(15, 65, 5)).inflate(1);
        // The three diamonds lie as one item entity at the death spot, and the 20 points as one
        // orb.
        assertEquals(3, level.getEntitiesOfClass(ItemEntity.class, deathSpot).getFirst().getItem().getCount());
        assertEquals(20, level.getEntitiesOfClass(ExperienceOrb.class, deathSpot).getFirst().getValue());
    }
}
