/*
 * Plays one Skeleton King encounter from start to end in a single test. It builds a floor and two
 * rooms, then places a south-facing summon block and a tomb door core in the throne room. It then
 * adds a survival player with 10000 health and advances server ticks, checking each stage in turn:
 * the King rises, fights, summons minions, dashes, dies, is revived with a Crimson Crystal and
 * falls back into remains. The stages share the level, the king reference, deathPos and doorPos,
 * so they must run in this order.
 */
package com.brimedex.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.block.ModBlocks;
import com.brimedex.block.SkeletonKingRemainsBlock;
import com.brimedex.block.SkeletonKingSummonBlock;
import com.brimedex.block.TombDoorCoreBlock;
import com.brimedex.block.entity.SkeletonKingRemainsBlockEntity;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SkeletonKingTest extends HostTest {
    private static final String ROOM = "throne";

    /**
     * Lists only living Kings inside a fixed box that holds the whole throne room. A King that is
     * dead but not yet removed is left out, and so is any King outside the box.
     */
    private static List<SkeletonKingEntity> kings(ServerLevel level) {
        return level.getEntitiesOfClass(SkeletonKingEntity.class, new AABB(-50, 0, -50, 50, 200, 50), LivingEntity::isAlive);
    }

    @Test
    void theKingRisesFightsDiesAndRevives() {
        TestWorld.floor(level, -20, -20, 20, 20, 65);
        TestWorld.room(level, ROOM, new AABB(-20, 60, -20, 21, 75, 21));
        TestWorld.room(level, "vault", new AABB(100, 60, 0, 110, 70, 10));
        BlockPos summonPos = new BlockPos(0, 65, 0);
        TestWorld.place(level, summonPos, ModBlocks.SKELETON_KING_SUMMON.get().defaultBlockState().setValue(SkeletonKingSummonBlock.FACING, Direction.SOUTH), ROOM);
        BlockPos doorPos = new BlockPos(0, 65, -15);
        TestWorld.place(level, doorPos, ModBlocks.TOMB_DOOR_CORE.get().defaultBlockState(), ROOM);

        ServerPlayer hero = host.addPlayer("hero", 0.5, 65, 5.5, GameType.SURVIVAL);
        hero.getAttribute(Attributes.MAX_HEALTH).setBaseValue(10000);
        hero.setHealth(10000);
        // The King must be absent after 70 ticks and present after the 71st, which pins when the
        // summon animation ends.
        host.tick(70);
        assertTrue(kings(level).isEmpty(), "the revive animation is still playing");
        host.tick();
        // The summon block is used up once the King stands.
        assertTrue(level.getBlockState(summonPos).isAir());
        SkeletonKingEntity king = kings(level).getFirst();
        // The King takes the summon block's FACING as its yaw, within one degree.
        assertEquals(Direction.SOUTH.toYRot(), king.getYRot(), 1.0F);
        assertEquals(ROOM, king.getRoomId());
        // The throne room's door locks while its King is up.
        assertTrue(level.getBlockState(doorPos).getValue(TombDoorCoreBlock.LOCKED));

        boolean struck = false;
        // Stops on the first tick, within 400, on which the hero's last attacker is the King.
        for (int t = 0; t < 400 && !struck; t++) {
            host.tick();
            struck = hero.getLastHurtByMob() == king;
        }
        assertTrue(struck && hero.getHealth() < 10000, "the King hits the hero");
        // Minions are the Mobs inside the throne room box that implement AuraBearer.
        List<Mob> minions = level.getEntitiesOfClass(Mob.class, new AABB(-20, 60, -20, 21, 75, 21), AuraBearer.class::isInstance);
        assertEquals(3, minions.size());
        assertTrue(tickUntil(() -> minions.stream().allMatch(m -> m.getTarget() == hero), 150), "the minions take up the King's foe after their summon pose");
        for (Class<? extends LivingEntity> minion : List.of(SkeletonWarriorEntity.class, SkeletonArcherEntity.class, SkeletonWarlockEntity.class)) {
            List<? extends LivingEntity> summoned = level.getEntitiesOfClass(minion, new AABB(-20, 60, -20, 21, 75, 21));
            assertEquals(1, summoned.size(), "the first summon brings one of each");
            assertEquals("skeleton_army", summoned.getFirst().getTeam().getName());
            // Each minion is discarded after it is checked, which leaves the King alone for the
            // dash and death steps.
            summoned.getFirst().discard();
        }

        // Puts the hero 9 blocks along +z from the King, far enough to make it dash.
        hero.setPos(king.getX(), 65, king.getZ() + 9);
        boolean dashed = false;
        for (int t = 0; t < 100 && !dashed; t++) {
            host.tick();
            dashed = king.isDashing();
        }
        assertTrue(dashed, "with the hero 9 blocks away the King dashes");

        // One 1000-point player hit kills the King. The orbs counted next lie within 2 blocks of
        // its box.
        king.hurt(level.damageSources().playerAttack(hero), 1000.0F);
        int experience = level.getEntitiesOfClass(ExperienceOrb.class, king.getBoundingBox().inflate(2)).stream().mapToInt(ExperienceOrb::getValue).sum();
        assertEquals(400, experience);
        // Death unlocks the other room but not the throne room itself.
        assertTrue(RoomManager.get(level).getRooms().get("vault").isUnlocked());
        assertFalse(RoomManager.get(level).getRooms().get(ROOM).isUnlocked());
        host.tick(33);
        assertTrue(king.isRemoved());
        // Read after removal, this is the King's last block position, where the remains were
        // placed.
        BlockPos deathPos = king.blockPosition();
        assertTrue(level.getBlockState(deathPos).getBlock() instanceof SkeletonKingRemainsBlock);
        assertEquals(ROOM, ((SkeletonKingRemainsBlockEntity) level.getBlockEntity(deathPos)).getRoomId());
        // The door unlocks once the remains replace the King.
        assertFalse(level.getBlockState(doorPos).getValue(TombDoorCoreBlock.LOCKED));

        hero.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.CRIMSON_CRYSTAL.get()));
        TestWorld.use(hero, deathPos);
        assertTrue(hero.getMainHandItem().isEmpty(), "the crystal is used up");
        // Revival from the remains takes 40 ticks: there is no King after 39 and one after the
        // 40th.
        host.tick(39);
        assertTrue(kings(level).isEmpty());
        host.tick();
        SkeletonKingEntity revived = kings(level).getFirst();
        assertTrue(level.getBlockState(deathPos).isAir());
        // The revived King clears the remains and locks the door again.
        assertTrue(level.getBlockState(doorPos).getValue(TombDoorCoreBlock.LOCKED));

        // Left without a target for 600 ticks, a King from the remains turns back into them.
        hero.setGameMode(GameType.CREATIVE);
        // 700 ticks gives the 600-tick idle limit 100 ticks to spare.
        host.tick(700);
        assertTrue(revived.isRemoved());
        assertTrue(level.getBlockState(deathPos).getBlock() instanceof SkeletonKingRemainsBlock);
        assertNotNull(level.getBlockEntity(deathPos));
        assertFalse(level.getBlockState(doorPos).getValue(TombDoorCoreBlock.LOCKED));
    }
}
