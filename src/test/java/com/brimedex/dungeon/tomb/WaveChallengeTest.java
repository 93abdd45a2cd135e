/*
 * Runs one warrior challenge from setup to reward, and checks that a reward sequence saved midway
 * finishes after loading. The first test has a creative player type the altar and make one cage
 * elite. A survival player then starts the challenge, and the test kills every challenge mob the
 * moment it appears, counting mobs, elites and the cages they spawned over. The loop runs until
 * the challenge has ended, three reward items have appeared and the altar has closed. The second
 * test copies an altar's saved tag into a fresh block entity partway through its reward.
 */
package com.brimedex.dungeon.tomb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.block.ChallengeAltarBlock;
import com.brimedex.block.ChallengeCageBlock;
import com.brimedex.block.ModBlocks;
import com.brimedex.block.TombDoorCoreBlock;
import com.brimedex.block.entity.ChallengeAltarBlockEntity;
import com.brimedex.effect.ModEffects;
import com.brimedex.entity.SkeletonWarriorEntity;
import com.brimedex.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class WaveChallengeTest extends HostTest {
    /**
     * Room id shared by the first test's room, altar and cages.
     */
    private static final String ROOM = "trial_room";

    @Test
    void aChallengeRunsItsThreeWavesToTheReward() {
        TestWorld.floor(level, -12, -12, 12, 12, 65);
        TestWorld.room(level, ROOM, new AABB(-12, 65, -12, 13, 72, 13));
        BlockPos altarPos = new BlockPos(0, 65, 0);
        // The altar starts with its default state, so its type comes only from the builder's
        // sneak-use below.
        ChallengeAltarBlockEntity altar = (ChallengeAltarBlockEntity) TestWorld.place(level, altarPos, ModBlocks.CHALLENGE_ALTAR.get().defaultBlockState(), ROOM);
        com.brimedex.dungeon.room.RoomManager.get(level).registerAltar(ROOM, altarPos);
        List<BlockPos> cages = List.of(new BlockPos(4, 65, 0), new BlockPos(-4, 65, 0), new BlockPos(0, 65, 4));
        // The cages are set as plain blocks first and registered with the room only after one of
        // them is made elite.
        cages.forEach(pos -> level.setBlock(pos, ModBlocks.CHALLENGE_CAGE.get().defaultBlockState(), 3));
        BlockPos doorPos = new BlockPos(0, 65, -8);
        TestWorld.place(level, doorPos, ModBlocks.TOMB_DOOR_CORE.get().defaultBlockState(), ROOM);

        // A creative player sets the altar up and makes one cage elite.
        ServerPlayer builder = host.addPlayer("builder", 0.5, 65, 2.5, GameType.CREATIVE);
        // A sneaking use sets both the block's TYPE and the altar's preset to WARRIOR, as the two
        // asserts check.
        builder.setShiftKeyDown(true);
        TestWorld.use(builder, altarPos);
        builder.setShiftKeyDown(false);
        assertEquals(ChallengeType.WARRIOR, level.getBlockState(altarPos).getValue(ChallengeAltarBlock.TYPE));
        assertEquals(ChallengeType.WARRIOR, altar.getPresetType());
        // Using a cage while holding a crimson crystal makes it elite.
        builder.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(ModItems.CRIMSON_CRYSTAL.get()));
        TestWorld.use(builder, cages.getFirst());
        assertTrue(level.getBlockState(cages.getFirst()).getValue(ChallengeCageBlock.IS_ELITE));
        // Placing each cage again with its current state and the room id registers it, keeping the
        // elite flag.
        for (BlockPos cage : cages) TestWorld.place(level, cage, level.getBlockState(cage), ROOM);
        // The builder leaves so that only the survival player is near the altar.
        host.server.getPlayerList().remove(builder);

        // A survival player in the room starts it.
        ServerPlayer hero = host.addPlayer("hero", 1.5, 65, 1.5, GameType.SURVIVAL);
        TestWorld.use(hero, altarPos);
        ChallengeManager manager = ChallengeManager.get(level);
        assertTrue(manager.isChallengeActive(ROOM));
        // The door locks on the tick after the start, not at the use itself.
        host.tick();
        assertTrue(level.getBlockState(doorPos).getValue(TombDoorCoreBlock.LOCKED));

        // Together with the tick above, this is 180 ticks with no mobs.
        host.tick(179);
        assertTrue(TestWorld.challengeMobs(level, ROOM).isEmpty(), "nothing comes out during the countdown");

        int killed = 0;
        int elites = 0;
        Set<BlockPos> spawnedOver = new HashSet<>();
        List<Long> ejectTimes = new ArrayList<>();
        boolean opened = false;
        // The loop has a cap of 12000 ticks. It keeps going while a challenge exists, while fewer
        // than three item arrivals were seen, or while the altar is still OPEN, so it ends only
        // after the reward is fully ejected and the altar has closed.
        for (int t = 0; t < 12000 && (manager.getChallenge(ROOM) != null || ejectTimes.size() < 3 || level.getBlockState(altarPos).getValue(ChallengeAltarBlock.OPEN)); t++) {
            host.tick();
            for (LivingEntity mob : TestWorld.challengeMobs(level, ROOM)) {
                CompoundTag data = mob.getPersistentData();
                // The block under each mob must be a cage. The final set must equal all three
                // cages, so every cage, elite or not, spawned something.
                spawnedOver.add(mob.blockPosition().below());
                // Elites are flagged by the IsElite tag and must be aura-bearing warriors; every
                // other mob must be without the aura.
                if (data.getBoolean("IsElite")) {
                    elites++;
                    assertTrue(mob instanceof SkeletonWarriorEntity && mob.hasEffect(ModEffects.KINGS_AURA));
                } else {
                    assertFalse(mob.hasEffect(ModEffects.KINGS_AURA));
                }
                // Each mob is killed as soon as it is seen, so waves clear at once and no mob is
                // counted twice.
                TestWorld.kill(mob);
                killed++;
            }
            // OPEN only needs to be true on one tick for the check at the end to pass.
            opened |= level.getBlockState(altarPos).getValue(ChallengeAltarBlock.OPEN);
            int items = level.getEntitiesOfClass(ItemEntity.class, new AABB(altarPos).inflate(2)).size();
            // Each rise in the item count near the altar records one arrival time. With items
            // arriving 20 ticks apart, each rise is a single new item.
            if (items > ejectTimes.size()) ejectTimes.add(level.getGameTime());
        }

        // 12 + 30 + 52 = 94 mobs, of which 3 + 9 + 18 = 30 are elites.
        assertEquals(94, killed, "12 + 30 + 52 mobs over the three waves");
        assertEquals(30, elites, "3 + 9 + 18 elites");
        assertEquals(new HashSet<>(cages), spawnedOver);
        assertTrue(opened);
        assertEquals(3, ejectTimes.size());
        // The three reward items come out 20 ticks apart.
        assertEquals(20, ejectTimes.get(1) - ejectTimes.get(0));
        assertEquals(20, ejectTimes.get(2) - ejectTimes.get(1));
        int experience = level.getEntitiesOfClass(ExperienceOrb.class, new AABB(altarPos).inflate(2)).stream().mapToInt(ExperienceOrb::getValue).sum();
        // The experience orbs within 2 blocks of the altar add up to 1200.
        assertEquals(1200, experience);
        assertFalse(level.getBlockState(altarPos).getValue(ChallengeAltarBlock.OPEN));
        assertTrue(altar.isOnCooldown());
        assertFalse(manager.isChallengeActive(ROOM));
        // As with the failed challenge, the door unlocks one tick after the end.
        host.tick();
        assertFalse(level.getBlockState(doorPos).getValue(TombDoorCoreBlock.LOCKED));
    }

    @Test
    void aRewardSequenceSavedMidwayGoesOnAfterLoading() {
        // This altar at x=100 has no room, so its reward runs without any challenge.
        BlockPos altarPos = new BlockPos(100, 65, 0);
        TestWorld.floor(level, 95, -5, 105, 5, 65);
        ChallengeAltarBlockEntity altar = (ChallengeAltarBlockEntity) TestWorld.place(level, altarPos, ModBlocks.CHALLENGE_ALTAR.get().defaultBlockState(), null);
        // Two stacks are queued, 3 diamonds then one crimson crystal.
        altar.startRewardSequence(List.of(new ItemStack(Items.DIAMOND, 3), new ItemStack(ModItems.CRIMSON_CRYSTAL.get())), ChallengeType.WARRIOR);
        host.tick(25);
        // Twenty-five ticks in, exactly the first stack has been ejected.
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(altarPos).inflate(2)).size());

        // The chunk is saved and loaded again: a new block entity reads the tag before it joins the level.
        CompoundTag saved = altar.saveWithoutMetadata(level.registryAccess());
        BlockState state = level.getBlockState(altarPos);
        // The old block entity is removed first, so the loaded one is the only one ticking at this
        // position.
        level.removeBlockEntity(altarPos);
        ChallengeAltarBlockEntity loaded = new ChallengeAltarBlockEntity(altarPos, state);
        loaded.loadWithComponents(saved, level.registryAccess());
        level.setBlockEntity(loaded);
        host.tick(100);
        // After 100 ticks both stacks are out, the 3 already ejected and the 1 ejected by the
        // loaded entity. The full 1200 experience is paid and the altar has closed, so the loaded
        // tag resumed rather than restarted the sequence.
        assertEquals(List.of(3, 1), level.getEntitiesOfClass(ItemEntity.class, new AABB(altarPos).inflate(2)).stream().map(e -> e.getItem().getCount()).toList());
        assertEquals(1200, level.getEntitiesOfClass(ExperienceOrb.class, new AABB(altarPos).inflate(2)).stream().mapToInt(ExperienceOrb::getValue).sum());
        assertFalse(level.getBlockState(altarPos).getValue(ChallengeAltarBlock.OPEN));
    }
}
