/*
 * Checks the Skeleton King: he appears from his summon block and puts it back after a long spell
 * without a target, half of the damage he takes goes to an aura warrior, a harmful effect moves
 * off him onto an aura archer, and a death animation saved midway still ends in his remains block
 * after loading. Each test stands at its own x.
 */
package com.brimedex.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.block.ModBlocks;
import com.brimedex.block.SkeletonKingRemainsBlock;
import com.brimedex.block.SkeletonKingSummonBlock;
import com.brimedex.block.TombDoorCoreBlock;
import com.brimedex.block.entity.SkeletonKingSummonBlockEntity;
import com.brimedex.effect.ModEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SkeletonKingRulesTest extends HostTest {
    @Test
    void aKingWithoutATargetFor600TicksPutsHisSummonBlockBack() {
        TestWorld.floor(level, -10, -10, 10, 10, 65);
        TestWorld.room(level, "crypt", new AABB(-10, 60, -10, 11, 75, 11));
        BlockPos summonPos = new BlockPos(0, 65, 0);
        // The summon block faces east and belongs to the crypt; both must be restored when the
        // King returns it.
        TestWorld.place(level, summonPos, ModBlocks.SKELETON_KING_SUMMON.get().defaultBlockState().setValue(SkeletonKingSummonBlock.FACING, Direction.EAST), "crypt");
        BlockPos doorPos = new BlockPos(-8, 65, 0);
        TestWorld.place(level, doorPos, ModBlocks.TOMB_DOOR_CORE.get().defaultBlockState(), "crypt");
        ServerPlayer visitor = host.addPlayer("visitor", 4.5, 65, 0.5, GameType.SURVIVAL);
        // A survival player 4 blocks away brings the King out within 71 ticks, and the door locks.
        host.tick(71);
        // In creative mode the player is no longer a target, so the King's time without one starts
        // counting.
        visitor.setGameMode(GameType.CREATIVE);
        SkeletonKingEntity king = level.getEntitiesOfClass(SkeletonKingEntity.class, new AABB(summonPos).inflate(5)).getFirst();
        assertTrue(level.getBlockState(doorPos).getValue(TombDoorCoreBlock.LOCKED));

        host.tick(590);
        assertFalse(king.isRemoved());
        // He is still there after 590 ticks and gone by 610, which brackets the 600-tick limit.
        host.tick(20);
        assertTrue(king.isRemoved());
        assertEquals(Direction.EAST, level.getBlockState(summonPos).getValue(SkeletonKingSummonBlock.FACING));
        assertEquals("crypt", ((SkeletonKingSummonBlockEntity) level.getBlockEntity(summonPos)).getRoomId());
        assertFalse(level.getBlockState(doorPos).getValue(TombDoorCoreBlock.LOCKED));
        host.server.getPlayerList().remove(visitor);
    }

    @Test
    void damageToTheKingIsSharedWithAnAuraWarrior() {
        SkeletonKingEntity king = spawn(ModEntities.SKELETON_KING.get(), 200.5, 0.5);
        SkeletonWarriorEntity warrior = spawn(ModEntities.SKELETON_WARRIOR.get(), 205.5, 0.5);
        warrior.addEffect(new MobEffectInstance(ModEffects.KINGS_AURA, -1, 0, false, false, true));
        king.hurt(level.damageSources().generic(), 20.0F);
        assertEquals(190.0F, king.getHealth(), 1e-4, "half to the King");
        // Of the 20 damage, 10 reaches the King and 10 goes to the warrior, cut to 6 by the aura.
        // So the expected values are each one's max health minus 10 and minus 6.
        assertEquals(24.0F, warrior.getHealth(), 1e-4, "the other half to the warrior, who takes 60% of it under the aura");
    }

    @Test
    void aHarmfulEffectOnTheKingMovesToAnAuraArcher() {
        SkeletonKingEntity king = spawn(ModEntities.SKELETON_KING.get(), 400.5, 0.5);
        SkeletonArcherEntity archer = spawn(ModEntities.SKELETON_ARCHER.get(), 410.5, 0.5);
        archer.addEffect(new MobEffectInstance(ModEffects.KINGS_AURA, -1, 0, false, false, true));
        // Poison at amplifier 1, lasting 200 ticks.
        king.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 1, false, true));
        host.tick(5);
        assertFalse(king.hasEffect(MobEffects.POISON));
        assertTrue(archer.hasEffect(MobEffects.POISON));
        // Within 5 ticks the poison is gone from the King and the archer has it at the same
        // amplifier.
        assertEquals(1, archer.getEffect(MobEffects.POISON).getAmplifier());
    }

    @Test
    void aKingSavedDuringHisDeathAnimationFinishesItAfterLoading() {
        TestWorld.floor(level, 595, -5, 605, 5, 65);
        SkeletonKingEntity king = spawn(ModEntities.SKELETON_KING.get(), 600.5, 0.5);
        // The hit exceeds his health, so he starts dying.
        king.hurt(level.damageSources().generic(), 1000.0F);
        // Ten ticks in, the death animation is underway when his tag is saved.
        host.tick(10);
        CompoundTag saved = king.saveWithoutId(new CompoundTag());
        king.discard();
        SkeletonKingEntity loaded = ModEntities.SKELETON_KING.get().create(level);
        loaded.load(saved);
        level.addFreshEntity(loaded);
        // Twenty-three more ticks after loading finish the animation, remove him and leave his
        // remains block at his position.
        host.tick(23);
        assertTrue(loaded.isRemoved());
        assertTrue(level.getBlockState(loaded.blockPosition()).getBlock() instanceof SkeletonKingRemainsBlock);
    }
}
