/*
 * Runs a challenge altar on the server and saves its state. serverTick gives each tick to one
 * state, checked in this order: a running reward sequence, then an active challenge, then a
 * cooldown. If none of these apply, it checks for players every so often and switches the block's
 * ACTIVE property, with sounds and particles. Altars that share a room id light up together,
 * because each one asks RoomManager for every altar in the room and looks for players near any of
 * them. Challenge and cooldown fields go to disk and to client update tags, but reward-sequence
 * progress goes only to disk, so a sequence can resume after a reload.
 */
package com.brimedex.block.entity;

import com.brimedex.block.ChallengeAltarBlock;
import com.brimedex.block.ModBlocks;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.dungeon.tomb.ChallengeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

public class ChallengeAltarBlockEntity extends BlockEntity {

    /**
     * Empty means the altar belongs to no room, and serverTick then checks only for players around
     * this altar itself.
     */
    private String roomId = "";
    private ChallengeType presetType = ChallengeType.NONE;
    private boolean challengeActive = false;
    /**
     * Kept at NONE whenever challengeActive is false; setChallengeActive enforces this.
     */
    private ChallengeType activeChallengeType = ChallengeType.NONE;

    /**
     * Absolute game time, not a duration: the altar is on cooldown while the level's game time is
     * below it. Zero never blocks, since game time is not negative.
     */
    public long cooldownEndTick = 0;

    /**
     * While true, serverTick only advances the reward sequence. It skips detection and particles,
     * and the two countdowns below stop counting.
     */
    private boolean rewardSequenceActive = false;
    /**
     * Rewards handed out one by one. Each stack is copied when it is spawned, so the stored stacks
     * keep their counts. Null once a sequence has finished.
     */
    private List<ItemStack> pendingRewards;
    private int currentRewardIndex = 0;
    /**
     * 1 is the opening pause, 2 is item ejection, 3 is experience, 4 is the closing pause; see
     * updateRewardSequence.
     */
    private int sequenceStep = 0;
    /**
     * Experience points still to be awarded during step 3.
     */
    private int expRemaining = 0;
    /**
     * A single tick counter shared by every step; each step sets it to 0 when the step begins.
     */
    private int sequenceTimer = 0;

    /**
     * Ticks until the next player check. It counts down only on ticks where no reward sequence is
     * running.
     */
    private int checkCooldown = 0;
    private int particleCooldown = 0;
    private static final int PLAYER_CHECK_INTERVAL_TICKS = 10;
    private static final int DUST_PARTICLE_INTERVAL_TICKS = 5;
    /**
     * Flame particles are paced by game time modulo this value rather than by a counter, so every
     * altar emits on the same ticks.
     */
    private static final int FLAME_PARTICLE_INTERVAL_TICKS = 5;

    /**
     * The altar of the room that hosts the running challenge. While challengeActive is true, only
     * the altar at this position shows ACTIVE and the omen particle. Null when no challenge is
     * active.
     */
    private BlockPos activeAltarPos = null;

    public ChallengeAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CHALLENGE_ALTAR_BE.get(), pos, state);
    }

    // ================== Getter/Setter ==================
    public BlockPos getActiveAltarPos() {
        return activeAltarPos;
    }

    public void setActiveAltarPos(BlockPos pos) {
        this.activeAltarPos = pos;
        setChanged();
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public ChallengeType getPresetType() {
        return presetType;
    }

    public void setPresetType(ChallengeType presetType) {
        this.presetType = presetType;
        setChanged();
    }

    public boolean isChallengeActive() {
        return challengeActive;
    }

    public ChallengeType getActiveChallengeType() {
        return activeChallengeType;
    }

    /**
     * False while no level is attached, so an entity that has not been placed never counts as
     * cooling down.
     */
    public boolean isOnCooldown() {
        return level != null && level.getGameTime() < cooldownEndTick;
    }

    /**
     * Turns a duration into an absolute end tick. For example, at game time 5000 a duration of 600
     * gives cooldownEndTick 5600. Without a level the call does nothing.
     */
    public void setCooldown(long durationTicks) {
        if (level != null) {
            this.cooldownEndTick = level.getGameTime() + durationTicks;
            setChanged();
        }
    }

    /**
     * Turning a challenge off clears its type to NONE and its position to null, whatever was
     * passed in. On the server it then notifies listeners with the new ACTIVE value, pushes this
     * entity's data to clients and updates neighbours.
     */
    public void setChallengeActive(boolean active, ChallengeType type, BlockPos activePos) {
        this.challengeActive = active;
        this.activeChallengeType = active ? type : ChallengeType.NONE;
        this.activeAltarPos = active ? activePos : null;
        setChanged();

        if (level != null && !level.isClientSide) {
            BlockState oldState = level.getBlockState(worldPosition);
            BlockState newState = oldState.setValue(ChallengeAltarBlock.ACTIVE, active);
            level.sendBlockUpdated(worldPosition, oldState, newState, Block.UPDATE_ALL);

            // ✅ 强制分块保存并同步方块实体数据到客户端
            LevelChunk chunk = level.getChunkAt(worldPosition);
            // Marking the chunk unsaved makes sure the new fields reach disk even if nothing else
            // in the chunk changes.
            chunk.setUnsaved(true);
            chunk.setBlockEntity(this);

            // ✅ 向所有跟踪该区块的玩家发送方块实体更新包
            ServerLevel serverLevel = (ServerLevel) level;
            serverLevel.getChunkSource().chunkMap.getPlayers(chunk.getPos(), false)
                    .forEach(player -> player.connection.send(ClientboundBlockEntityDataPacket.create(this)));

            level.updateNeighborsAt(worldPosition, newState.getBlock());
        }
    }

    // ================== 奖励序列管理 ==================
    public void startRewardSequence(List<ItemStack> rewards, ChallengeType type) {
        // A second call while a sequence is running is ignored, and the running sequence keeps its
        // own rewards.
        if (rewardSequenceActive) return;
        // The list is stored by reference, not copied; each stack is copied only when it is
        // spawned.
        this.pendingRewards = rewards;
        this.currentRewardIndex = 0;
        // Starts at step 1, the opening pause; serverTick advances it from the next server tick
        // onward.
        this.sequenceStep = 1;
        this.sequenceTimer = 0;
        this.rewardSequenceActive = true;

        BlockState state = null;
        if (level != null) {
            state = level.getBlockState(worldPosition);
        }
        // OPEN is set only when it is not already set, which avoids a redundant block update.
        if (state != null && !state.getValue(ChallengeAltarBlock.OPEN)) {
            level.setBlock(worldPosition, state.setValue(ChallengeAltarBlock.OPEN, true), Block.UPDATE_ALL);
        }

        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.VAULT_OPEN_SHUTTER, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    /**
     * Advances the sequence by one tick per call. Step 1 waits 21 ticks. Step 2 ejects one reward
     * every 20 ticks, starting on its first tick. Step 3 awards 1200 experience as 12 awards of
     * 100, one every 3 ticks, over 34 ticks. Step 4 waits 21 ticks and then closes the altar.
     */
    private void updateRewardSequence(ServerLevel level) {
        if (!rewardSequenceActive) return;

        switch (sequenceStep) {
            case 1:
                // The timer counts 0 to 19 and the step switches on the 21st call.
                if (sequenceTimer >= 20) {
                    sequenceTimer = 0;
                    sequenceStep = 2;
                } else {
                    sequenceTimer++;
                }
                break;

            case 2:
                // An empty list skips straight to step 3.
                if (currentRewardIndex < pendingRewards.size()) {
                    // Spawning only when the timer is 0 spaces items 20 ticks apart. For example,
                    // three rewards drop on the 1st, 21st and 41st tick of this step.
                    if (sequenceTimer == 0) {
                        ItemStack reward = pendingRewards.get(currentRewardIndex).copy();
                        // One block above the altar's centre.
                        Vec3 spawnPos = Vec3.atCenterOf(worldPosition).add(0, 1, 0);
                        ItemEntity itemEntity = new ItemEntity(level, spawnPos.x, spawnPos.y, spawnPos.z, reward);
                        // The default pickup delay keeps the item from being collected on the tick
                        // it appears.
                        itemEntity.setDefaultPickUpDelay();
                        level.addFreshEntity(itemEntity);
                        level.playSound(null, worldPosition, SoundEvents.VAULT_EJECT_ITEM, SoundSource.BLOCKS, 1.0F, 1.0F);
                        currentRewardIndex++;
                    }
                    sequenceTimer++;
                    if (sequenceTimer >= 20) sequenceTimer = 0;
                } else {
                    // Reached on the tick right after the last spawn, without waiting out the rest
                    // of the 20-tick gap.
                    sequenceStep = 3;
                    sequenceTimer = 0;
                    // The experience total is fixed for every sequence; the rewards list does not
                    // affect it.
                    expRemaining = 1200;
                }
                break;

            case 3:
                if (expRemaining > 0) {
                    // Awarding only on multiples of 3 paces the orbs.
                    if (sequenceTimer % 3 == 0) {
                        // Caps each award at 100. With 1200 that gives 12 full awards; a smaller
                        // remainder would go out as one final partial award.
                        int expToGive = Math.min(100, expRemaining);
                        ExperienceOrb.award(level, Vec3.atCenterOf(worldPosition), expToGive);
                        level.playSound(null, worldPosition, SoundEvents.TRIAL_SPAWNER_EJECT_ITEM, SoundSource.BLOCKS, 1.0F, 1.0F);
                        expRemaining -= expToGive;
                    }
                    sequenceTimer++;
                } else {
                    sequenceStep = 4;
                    sequenceTimer = 0;
                }
                break;

            case 4:
                // Closing pause of 21 ticks before the altar shuts.
                if (sequenceTimer >= 20) {
                    BlockState state = level.getBlockState(worldPosition);
                    if (state.getValue(ChallengeAltarBlock.ACTIVE)) {
                        // state is reassigned so that the OPEN update below is built on
                        // ACTIVE=false and does not restore it.
                        state = state.setValue(ChallengeAltarBlock.ACTIVE, false);
                        level.setBlock(worldPosition, state, Block.UPDATE_ALL);
                    }
                    if (state.getValue(ChallengeAltarBlock.OPEN)) {
                        level.setBlock(worldPosition, state.setValue(ChallengeAltarBlock.OPEN, false), Block.UPDATE_ALL);
                    }
                    level.playSound(null, worldPosition, SoundEvents.VAULT_CLOSE_SHUTTER, SoundSource.BLOCKS, 1.0F, 1.0F);
                    // Clearing the flag hands control back to the normal branches of serverTick on
                    // the next tick.
                    rewardSequenceActive = false;
                    pendingRewards = null;
                } else {
                    sequenceTimer++;
                }
                break;
        }
    }

    // ================== Tick ==================
    public static void serverTick(Level level, BlockPos pos, BlockState state, ChallengeAltarBlockEntity altar) {
        if (level.isClientSide) return;

        // While a sequence runs, the player-check and particle countdowns stop and no detection
        // happens.
        if (altar.rewardSequenceActive) {
            altar.updateRewardSequence((ServerLevel) level);
            return;
        }

        if (altar.checkCooldown > 0) altar.checkCooldown--;
        if (altar.particleCooldown > 0) altar.particleCooldown--;

        // 挑战激活中
        if (altar.challengeActive) {
            // Among the room's altars, only the one at activeAltarPos counts as activated; the
            // others drop ACTIVE.
            boolean isActivated = altar.activeAltarPos != null && altar.activeAltarPos.equals(pos);
            // ACTIVE is rewritten only when it differs, so there is no block update on every tick.
            if (state.getValue(ChallengeAltarBlock.ACTIVE) != isActivated) {
                level.setBlock(pos, state.setValue(ChallengeAltarBlock.ACTIVE, isActivated), Block.UPDATE_ALL);
            }

            if (altar.particleCooldown <= 0) {
                altar.addDustParticles((ServerLevel) level);
                altar.particleCooldown = DUST_PARTICLE_INTERVAL_TICKS;
            }

            // One omen particle 1.2 above the block's base, shown only over the altar that hosts
            // the challenge.
            if (isActivated && level.getGameTime() % FLAME_PARTICLE_INTERVAL_TICKS == 0) {
                double x = pos.getX() + 0.5;
                double y = pos.getY() + 1.2;
                double z = pos.getZ() + 0.5;
                ((ServerLevel) level).sendParticles(ParticleTypes.RAID_OMEN, x, y, z, 1, 0.2, 0.2, 0.2, 0.0);
            }
            // Returning here skips both the cooldown branch and player detection for as long as
            // the challenge runs.
            return;
        }

        // 冷却中
        if (altar.isOnCooldown()) {
            // During cooldown ACTIVE is forced off and no particles are sent.
            if (state.getValue(ChallengeAltarBlock.ACTIVE)) {
                level.setBlock(pos, state.setValue(ChallengeAltarBlock.ACTIVE, false), Block.UPDATE_ALL);
            }
            return;
        }

        // 普通玩家检测
        if (altar.checkCooldown <= 0) {
            // The countdown is reset first, so the check repeats every 10 ticks whatever its
            // result.
            altar.checkCooldown = PLAYER_CHECK_INTERVAL_TICKS;

            String roomId = altar.getRoomId();
            boolean anyPlayerNear = false;

            // With a room, any player near any altar of that room lights this altar. If
            // RoomManager returns a null list, anyPlayerNear stays false.
            if (!roomId.isEmpty()) {
                RoomManager roomManager = RoomManager.get(level);
                List<BlockPos> altars = roomManager.getAltars(roomId);
                if (altars != null) {
                    for (BlockPos altarPos : altars) {
                        if (altar.checkPlayerNearby((ServerLevel) level, altarPos)) {
                            anyPlayerNear = true;
                            break;
                        }
                    }
                }
            } else {
                anyPlayerNear = altar.checkPlayerNearby((ServerLevel) level, pos);
            }

            boolean currentActive = state.getValue(ChallengeAltarBlock.ACTIVE);
            // The sound and the flame burst happen only when ACTIVE changes, not on every check.
            if (anyPlayerNear != currentActive) {
                level.setBlock(pos, state.setValue(ChallengeAltarBlock.ACTIVE, anyPlayerNear), Block.UPDATE_ALL);
                if (anyPlayerNear) {
                    level.playSound(null, pos, SoundEvents.VAULT_ACTIVATE, SoundSource.BLOCKS, 1.0F, 1.0F);
                    // 玩家靠近时立即喷发一次火焰粒子
                    for (int i = 0; i < 12; i++) {
                        // The burst spreads up to 0.4 each way horizontally, and from the block's
                        // mid-height up to 0.8 higher.
                        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.8;
                        double y = pos.getY() + 0.5 + level.random.nextDouble() * 0.8;
                        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.8;
                        ((ServerLevel) level).sendParticles(ParticleTypes.FLAME, x, y, z, 1, 0.0, 0.05, 0.0, 0.0);
                    }
                } else {
                    level.playSound(null, pos, SoundEvents.VAULT_DEACTIVATE, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
            }
        }

        // 始终显示红色尘埃
        if (altar.particleCooldown <= 0) {
            altar.addDustParticles((ServerLevel) level);
            altar.particleCooldown = DUST_PARTICLE_INTERVAL_TICKS;
        }

        // 激活状态下持续喷出火焰粒子（每5刻一次）
        BlockState finalState = level.getBlockState(pos);
        // The state is read again because setBlock above may have changed ACTIVE, while the state
        // argument still holds the value from the start of the tick.
        if (finalState.getValue(ChallengeAltarBlock.ACTIVE) && level.getGameTime() % FLAME_PARTICLE_INTERVAL_TICKS == 0) {
            altar.addFlameParticles((ServerLevel) level);
        }
    }

    /**
     * The client ticker does nothing; all particles are sent from the server.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, ChallengeAltarBlockEntity altar) {
    }

    /**
     * The box only narrows the entity search. The real test is a sphere of radius 4 (squared
     * distance 16) around the block centre. A player 3 east and 2 up of the centre gives 9 + 4 =
     * 13 and counts; one at 3 east and 3 up gives 18 and does not.
     */
    private boolean checkPlayerNearby(ServerLevel level, BlockPos pos) {
        AABB aabb = new AABB(pos).inflate(4.0);
        return level.getEntitiesOfClass(Player.class, aabb).stream()
                .anyMatch(p -> p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 16.0);
    }

    /**
     * Two red dust particles per call, within half a block horizontally of the centre and 0.2 to
     * 1.0 above the base.
     */
    private void addDustParticles(ServerLevel level) {
        Vector3f redColor = new Vector3f(0.898f, 0.314f, 0.314f);
        for (int i = 0; i < 2; i++) {
            double x = worldPosition.getX() + 0.5 + (level.random.nextDouble() - 0.5);
            double y = worldPosition.getY() + 0.2 + level.random.nextDouble() * 0.8;
            double z = worldPosition.getZ() + 0.5 + (level.random.nextDouble() - 0.5);
            double vx = (level.random.nextDouble() - 0.5) * 0.05;
            double vy = level.random.nextDouble() * 0.1;
            double vz = (level.random.nextDouble() - 0.5) * 0.05;
            level.sendParticles(new DustParticleOptions(redColor, 0.8f), x, y, z, 1, vx, vy, vz, 0.0);
        }
    }

    /**
     * Two flame particles per call, within the same 0.8-wide column as the burst sent when a
     * player arrives.
     */
    private void addFlameParticles(ServerLevel level) {
        for (int i = 0; i < 2; i++) {
            double x = worldPosition.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.8;
            double y = worldPosition.getY() + 0.5 + level.random.nextDouble() * 0.8;
            double z = worldPosition.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.8;
            level.sendParticles(ParticleTypes.FLAME, x, y, z, 1, 0.0, 0.05, 0.0, 0.0);
        }
    }

    // ================== NBT ==================
    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        // Sent to clients, including by setChallengeActive's packet. Reward-sequence fields are
        // left out, so clients never see that progress.
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putString("RoomId", roomId);
        tag.putString("PresetType", presetType.getSerializedName());
        tag.putBoolean("ChallengeActive", challengeActive);
        // The active type is written only while a challenge runs; loading treats a missing type as
        // NONE.
        if (challengeActive) {
            tag.putString("ActiveChallengeType", activeChallengeType.getSerializedName());
        }
        if (activeAltarPos != null) {
            tag.put("ActiveAltarPos", NbtUtils.writeBlockPos(activeAltarPos));
        }
        tag.putLong("CooldownEndTick", cooldownEndTick);
        return tag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        // The client applies an update tag through the same loader used for saved data. Because
        // the tag has no RewardSequenceActive key, the client copy always reads that flag as
        // false.
        super.handleUpdateTag(tag, registries);
        this.loadAdditional(tag, registries);
    }

    @Override
    public void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key leaves roomId empty.
        roomId = tag.getString("RoomId");

        // Serialized names are upper-cased with Locale.ROOT, so they match enum constant names
        // whatever the system locale. An unknown name falls back to NONE, and a missing key keeps
        // the current preset.
        if (tag.contains("PresetType")) {
            String presetName = tag.getString("PresetType");
            try { presetType = ChallengeType.valueOf(presetName.toUpperCase(Locale.ROOT)); }
            catch (IllegalArgumentException e) { presetType = ChallengeType.NONE; }
        }

        if (tag.contains("ActiveAltarPos")) {
            // If the stored position cannot be read, the position is also left null.
            activeAltarPos = NbtUtils.readBlockPos(tag, "ActiveAltarPos").orElse(null);
        } else {
            activeAltarPos = null;
        }

        challengeActive = tag.getBoolean("ChallengeActive");
        // An unknown active type cancels the challenge. A challenge flagged active with no type
        // key stays active, with type NONE.
        if (challengeActive && tag.contains("ActiveChallengeType")) {
            String typeName = tag.getString("ActiveChallengeType");
            try { activeChallengeType = ChallengeType.valueOf(typeName.toUpperCase(Locale.ROOT)); }
            catch (IllegalArgumentException e) { activeChallengeType = ChallengeType.NONE; challengeActive = false; }
        } else {
            activeChallengeType = ChallengeType.NONE;
        }

        // Stored as absolute game time, so a cooldown resumes where it was after a reload.
        cooldownEndTick = tag.getLong("CooldownEndTick");

        // A reward sequence saved midway goes on from where it stopped.
        rewardSequenceActive = tag.getBoolean("RewardSequenceActive");
        // The other sequence fields are read only when the flag is set; otherwise their in-memory
        // values stay as they were.
        if (rewardSequenceActive) {
            pendingRewards = new ArrayList<>();
            ListTag rewardsTag = tag.getList("PendingRewards", Tag.TAG_COMPOUND);
            for (int i = 0; i < rewardsTag.size(); i++) {
                // parseOptional turns an empty or unreadable entry into an empty stack, so the
                // list keeps its length and currentRewardIndex still lines up.
                pendingRewards.add(ItemStack.parseOptional(registries, rewardsTag.getCompound(i)));
            }
            currentRewardIndex = tag.getInt("CurrentRewardIndex");
            sequenceStep = tag.getInt("SequenceStep");
            sequenceTimer = tag.getInt("SequenceTimer");
            expRemaining = tag.getInt("ExpRemaining");
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        // Writes the same keys as getUpdateTag plus reward-sequence progress. Any key renamed here
        // must also change in loadAdditional.
        super.saveAdditional(tag, registries);
        tag.putString("RoomId", roomId);
        tag.putString("PresetType", presetType.getSerializedName());
        tag.putBoolean("ChallengeActive", challengeActive);
        if (challengeActive) {
            tag.putString("ActiveChallengeType", activeChallengeType.getSerializedName());
        }
        if (activeAltarPos != null) {
            tag.put("ActiveAltarPos", NbtUtils.writeBlockPos(activeAltarPos));
        }
        tag.putLong("CooldownEndTick", cooldownEndTick);
        // The flag is always written; the sequence fields follow only while a sequence is running.
        tag.putBoolean("RewardSequenceActive", rewardSequenceActive);
        if (rewardSequenceActive) {
            ListTag rewardsTag = new ListTag();
            for (ItemStack reward : pendingRewards) {
                rewardsTag.add(reward.save(registries));
            }
            tag.put("PendingRewards", rewardsTag);
            tag.putInt("CurrentRewardIndex", currentRewardIndex);
            tag.putInt("SequenceStep", sequenceStep);
            tag.putInt("SequenceTimer", sequenceTimer);
            tag.putInt("ExpRemaining", expRemaining);
        }
    }
}
