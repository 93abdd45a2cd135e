/*
 * A boss mob that runs its fight on the server. The mob also carries GeckoLib animations and a
 * boss bar shown to every player tracking it. The spawner binds it to a room id and to the block
 * it replaced (a summon block, or remains when setIsFromRemains is true). If the King has no
 * living target for 600 ticks, it discards itself, puts that block back and deactivates the room's
 * boss. A hit that would kill it runs handleDeath instead: loot drops, the other rooms unlock, and
 * a 33-tick locked death animation ends with a remains block placed where it stood. While alive,
 * it keeps a King's Aura effect on nearby skeleton allies, hands its harmful effects to
 * aura-bearing archers, and splits hits with aura-bearing warriors.
 */
package com.brimedex.entity;

import com.brimedex.attribute.ModAttributes;
import com.brimedex.block.ModBlocks;
import com.brimedex.block.SkeletonKingRemainsBlock;
import com.brimedex.block.SkeletonKingSummonBlock;
import com.brimedex.block.entity.SkeletonKingRemainsBlockEntity;
import com.brimedex.block.entity.SkeletonKingSummonBlockEntity;
import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.effect.ModEffects;
import com.brimedex.entity.ai.KingAttackGoal;
import com.brimedex.entity.ai.KingDashGoal;
import com.brimedex.entity.ai.KingSummonGoal;
import com.brimedex.entity.ai.TeamHurtByTargetGoal;
import com.brimedex.util.ConfigHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SkeletonKingEntity extends Monster implements GeoEntity {
    
    /**
     * Per-instance GeckoLib animation state, handed to the library through
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Boss bar, red with ten notches. Players join and leave it in startSeenByPlayer and
     * stopSeenByPlayer, and each server tick sets its fill to the health fraction. The constructor
     * replaces its display name with the literal "Skeleton King".
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            this.getDisplayName(),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.NOTCHED_10
    );
    
    /**
     * An empty id means the King belongs to no room: every RoomManager call and every room
     * assignment on a placed block entity is then skipped.
     */
    private String roomId = "";
    /**
     * Where a summon block is put back on timeout when the King did not come from remains; while
     * null, that branch of remove does nothing.
     */
    private BlockPos summonBlockPos;
    private Direction summonBlockFacing;
    
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
    
    public String getRoomId() {
        return this.roomId;
    }
    
    /**
     * Consecutive server ticks without a living target. It resets to 0 as soon as a live target
     * exists and is saved, so a reload does not restart the countdown.
     */
    private int noTargetTimer = 0;
    /**
     * 600 ticks is 30 seconds at the standard 20 ticks per second.
     */
    private static final int NO_TARGET_TIMEOUT = 600;
    /**
     * Within this class only the no-target timeout sets this, right before discard, so remove
     * restores a block only on that path. The death-animation discard leaves it false.
     */
    private boolean shouldRestoreBlock = false;
    
    public void setSummonBlockInfo(BlockPos pos, Direction facing) {
        this.summonBlockPos = pos;
        this.summonBlockFacing = facing;
    }
    
    /**
     * Idle and walk loop and are picked by the predicate; attack, dash, summon and death play once
     * when triggered by name.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.skeleton_king.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.skeleton_king.walk");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.skeleton_king.attack");
    private static final RawAnimation DASH = RawAnimation.begin().thenPlay("animation.skeleton_king.dash");
    private static final RawAnimation SUMMON = RawAnimation.begin().thenPlay("animation.skeleton_king.summon");

    private static final RawAnimation DEATH = RawAnimation.begin().thenPlay("death");

    /**
     * Not saved, so after a reload the team join runs once more on the first server tick.
     */
    private boolean hasJoinedTeam = false;
    /**
     * Used instead of the summon block position when fromRemains is true and remainsPos is set.
     */
    private BlockPos remainsPos;
    private Direction remainsFacing;
    private boolean fromRemains = false;

    /**
     * Facing captured when dying (and on load) and forced back onto the body every tick of the
     * death animation.
     */
    private float lockedYaw;
    private float lockedPitch;
    
    public void setRemainsInfo(BlockPos pos, Direction facing) {
        this.remainsPos = pos;
        this.remainsFacing = facing;
    }
    
    public void setIsFromRemains(boolean fromRemains) {
        this.fromRemains = fromRemains;
    }

    /**
     * Tick counters that this class only counts down to 0 on the server; they are set from outside
     * through the setters further below.
     */
    private int attackCooldown = 0;
    private int dashCooldown = 0;
    private int summonCooldown = 0;

    /**
     * Starts at 0, so the first server tick pre-decrements it to -1 and applies the aura at once.
     */
    private int auraScanTimer = 0;
    /**
     * Positive while the death animation runs; tick, hurt and handleDeath all treat a positive
     * value as dying.
     */
    private int deathAnimationTimer = 0;
    private static final int DEATH_ANIMATION_LENGTH = 33;
    
    /**
     * Saved and loaded as "FirstSummonDone"; this class only stores it.
     */
    private boolean firstSummonDone = false;
    
    public boolean isFirstSummonDone() {
        return firstSummonDone;
    }
    
    public void setFirstSummonDone(boolean done) {
        this.firstSummonDone = done;
    }
    
    /**
     * Plain flags exposed by accessors; they are not saved, so both read false after a reload.
     */
    private boolean isDashing = false;
    private boolean isSummoning = false;
    
    public boolean isDashing() {
        return this.isDashing;
    }
    
    public void setDashing(boolean dashing) {
        this.isDashing = dashing;
    }
    
    public boolean isSummoning() {
        return this.isSummoning;
    }
    
    public void setSummoning(boolean summoning) {
        this.isSummoning = summoning;
    }
    
    /**
     * SMITE_RESISTANCE is added without a value in createAttributes, so its base is set here from
     * config. requireNonNull throws if the attribute were missing from the supplier.
     */
    public SkeletonKingEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.bossEvent.setDarkenScreen(false);
        this.bossEvent.setName(Component.literal("Skeleton King"));
        Objects.requireNonNull(this.getAttribute(ModAttributes.SMITE_RESISTANCE)).setBaseValue(RemainsCaveConfig.COMMON.kingSmiteResistance.get());
    }
    
    /**
     * Returning true makes healing effects hurt the King and harming effects heal it, as vanilla
     * does for undead.
     */
    @Override
    public boolean isInvertedHealAndHarm() {
        return true;
    }
    
    @Override
    public void startSeenByPlayer(@NotNull ServerPlayer player) {
        super.startSeenByPlayer(player);
        this.bossEvent.addPlayer(player);
    }
    
    @Override
    public void stopSeenByPlayer(@NotNull ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossEvent.removePlayer(player);
    }
    
    /**
     * The boss bar is emptied first. Then, on the server and only after a timeout, the block the
     * King came from is rebuilt. The remains branch wins when fromRemains and remainsPos are both
     * set; otherwise the summon block is used if its position is known. super.remove runs last so
     * the level is still reachable for these writes.
     */
    @Override
    public void remove(@NotNull Entity.RemovalReason reason) {
        if (!this.level().isClientSide) {
            this.bossEvent.removeAllPlayers();
        }
        
        if (!this.level().isClientSide && shouldRestoreBlock && fromRemains && remainsPos != null) {
            // Starts from the default state and applies the saved facing only when one is known.
            BlockState state = ModBlocks.SKELETON_KING_REMAINS.get().defaultBlockState();
            if (remainsFacing != null) {
                state = state.setValue(SkeletonKingRemainsBlock.FACING, remainsFacing);
            }
            // UPDATE_ALL updates neighbours and sends the change to clients.
            this.level().setBlock(remainsPos, state, Block.UPDATE_ALL);
            
            if (!this.roomId.isEmpty()) {
                // The block entity is looked up after setBlock because placing the block creates
                // it. setChanged marks it for saving, and blockChanged resends the block to
                // clients so they see the room id.
                BlockEntity be = this.level().getBlockEntity(remainsPos);
                if (be instanceof SkeletonKingRemainsBlockEntity remainsBE) {
                    remainsBE.setRoomId(this.roomId);
                    remainsBE.setChanged();
                    
                    if (this.level() instanceof ServerLevel serverLevel) {
                        serverLevel.getChunkSource().blockChanged(remainsPos);
                    }
                }
            }
            
            if (!this.roomId.isEmpty() && this.level() instanceof ServerLevel serverLevel) {
                // Tells the room its boss is no longer active, so the restored block can start a
                // new fight.
                RoomManager.get(this.level()).deactivateBoss(this.roomId, serverLevel);
            }
        } else if (!this.level().isClientSide && shouldRestoreBlock && summonBlockPos != null) {
            BlockState state = ModBlocks.SKELETON_KING_SUMMON.get().defaultBlockState();
            if (summonBlockFacing != null) {
                state = state.setValue(SkeletonKingSummonBlock.FACING, summonBlockFacing);
            }
            // Same restoration as the remains branch, for the summon block.
            this.level().setBlock(summonBlockPos, state, Block.UPDATE_ALL);
            
            if (!this.roomId.isEmpty()) {
                BlockEntity be = this.level().getBlockEntity(summonBlockPos);
                if (be instanceof SkeletonKingSummonBlockEntity summonBE) {
                    summonBE.setRoomId(this.roomId);
                    summonBE.setChanged();
                    
                    if (this.level() instanceof ServerLevel serverLevel) {
                        serverLevel.getChunkSource().blockChanged(summonBlockPos);
                    }
                }
            }
            
            if (!this.roomId.isEmpty() && this.level() instanceof ServerLevel serverLevel) {
                RoomManager.get(this.level()).deactivateBoss(this.roomId, serverLevel);
            }
        }
        
        super.remove(reason);
    }
    
    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag tag) {
        // Positions are stored as packed longs and directions as enum ordinals; null positions and
        // facings are left out of the tag.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("FirstSummonDone", this.firstSummonDone);
        if (summonBlockPos != null) {
            tag.putLong("SummonBlockPos", summonBlockPos.asLong());
        }
        if (summonBlockFacing != null) {
            tag.putInt("SummonBlockFacing", summonBlockFacing.ordinal());
        }
        tag.putInt("NoTargetTimer", noTargetTimer);
        tag.putBoolean("ShouldRestoreBlock", shouldRestoreBlock);
        tag.putBoolean("FromRemains", fromRemains);
        if (remainsPos != null) {
            tag.putLong("RemainsPos", remainsPos.asLong());
        }
        if (remainsFacing != null) {
            tag.putInt("RemainsFacing", remainsFacing.ordinal());
        }
        tag.putString("RoomId", roomId);
        tag.putInt("DeathAnimationTimer", deathAnimationTimer);
    }
    
    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        // Absent keys read back as false, 0 or an empty string, so a tag without "RoomId" leaves
        // the King unbound. Facings are rebuilt from the saved ordinal.
        super.readAdditionalSaveData(tag);
        this.firstSummonDone = tag.getBoolean("FirstSummonDone");
        if (tag.contains("SummonBlockPos")) {
            summonBlockPos = BlockPos.of(tag.getLong("SummonBlockPos"));
        }
        if (tag.contains("SummonBlockFacing")) {
            summonBlockFacing = Direction.values()[tag.getInt("SummonBlockFacing")];
        }
        noTargetTimer = tag.getInt("NoTargetTimer");
        shouldRestoreBlock = tag.getBoolean("ShouldRestoreBlock");
        fromRemains = tag.getBoolean("FromRemains");
        if (tag.contains("RemainsPos")) {
            remainsPos = BlockPos.of(tag.getLong("RemainsPos"));
        }
        if (tag.contains("RemainsFacing")) {
            remainsFacing = Direction.values()[tag.getInt("RemainsFacing")];
        }
        roomId = tag.getString("RoomId");
        // A King saved during his death animation finishes it, facing the way he was locked.
        deathAnimationTimer = tag.getInt("DeathAnimationTimer");
        // Locks the facing to the loaded rotation so a death animation that resumes after loading
        // keeps facing the same way.
        lockedYaw = this.getYRot();
        lockedPitch = this.getXRot();
    }
    
    /**
     * Spawns a warrior, an archer and a warlock 120 degrees apart on a 2.5-block circle around the
     * King. For example, i=0 gives offset (2.5, 0), i=1 gives about (-1.25, 2.17) and i=2 about
     * (-1.25, -2.17). Each mob joins the given team before it is added to the level and copies the
     * King's current target, which may be null.
     */
    private void summonInitialMinions(PlayerTeam team) {
        List<EntityType<? extends Mob>> types = List.of(
                ModEntities.SKELETON_WARRIOR.get(),
                ModEntities.SKELETON_ARCHER.get(),
                ModEntities.SKELETON_WARLOCK.get()
        );

        for (int i = 0; i < types.size(); i++) {
            EntityType<? extends Mob> type = types.get(i);
            double angle = i * (2 * Math.PI / 3);
            double radius = 2.5;
            double dx = Math.cos(angle) * radius;
            double dz = Math.sin(angle) * radius;
            double x = this.getX() + dx;
            double y = this.getY();
            double z = this.getZ() + dz;

            // create may return null; that slot is then skipped and the others still spawn.
            Mob mob = type.create(this.level());
            if (mob != null) {
                mob.setPos(x, y, z);
                mob.setTarget(this.getTarget());
                this.level().getScoreboard().addPlayerToTeam(mob.getScoreboardName(), team);
                this.level().addFreshEntity(mob);
            }
        }
    }
    
    @Override
    public void tick() {
        super.tick();
        
        // During the death animation, motion and facing are pinned and the rest of the tick is
        // skipped, so there is no timeout, cooldown, aura or effect transfer. This block is not
        // limited to the server.
        if (deathAnimationTimer > 0) {
            this.setDeltaMovement(Vec3.ZERO);
            this.setYRot(lockedYaw);
            this.setXRot(lockedPitch);
            this.yHeadRot = lockedYaw;
            deathAnimationTimer--;

            // When the timer reaches 0, a remains block is placed at the King's block position.
            // Direction.fromYRot turns the locked yaw into the nearest horizontal facing. discard
            // then removes the King; shouldRestoreBlock is false here, so remove places nothing
            // more.
            if (deathAnimationTimer == 0) {
                this.setInvulnerable(false);
                BlockPos deathPos = this.blockPosition();
                float yaw = lockedYaw;
                Direction facing = Direction.fromYRot(yaw);
                BlockState state = ModBlocks.SKELETON_KING_REMAINS.get().defaultBlockState().setValue(SkeletonKingRemainsBlock.FACING, facing);
                this.level().setBlock(deathPos, state, Block.UPDATE_ALL);
                if (!roomId.isEmpty()) {
                    BlockEntity be = this.level().getBlockEntity(deathPos);
                    if (be instanceof SkeletonKingRemainsBlockEntity remainsBE) {
                        remainsBE.setRoomId(roomId);
                        remainsBE.setChanged();
                        if (this.level() instanceof ServerLevel serverLevel) {
                            serverLevel.getChunkSource().blockChanged(deathPos);
                        }
                    }
                }
                this.discard();
            }
            return;
        }
        
        if (!this.level().isClientSide) {
            LivingEntity target = this.getTarget();
            if (target != null && target.isAlive()) {
                noTargetTimer = 0;
            } else {
                noTargetTimer++;
                
                // After 600 target-less ticks, the King flags block restoration and removes
                // itself. remove then rebuilds the source block and deactivates the room's boss.
                if (noTargetTimer >= NO_TARGET_TIMEOUT) {
                    shouldRestoreBlock = true;
                    this.discard();
                    return;
                }
            }
            
            // Health over max health, from 0 to 1; for example 150/200 shows a bar 0.75 full.
            this.bossEvent.setProgress(this.getHealth() / this.getMaxHealth());
            
            if (this.dashCooldown > 0) {
                this.dashCooldown--;
            }
            if (this.summonCooldown > 0) {
                this.summonCooldown--;
            }
            if (this.attackCooldown > 0) {
                this.attackCooldown--;
            }
            
            // Runs every 40 ticks. The 100-tick aura it grants is refreshed before it runs out
            // while allies stay in range, and it lapses within 100 ticks once they leave.
            if (--this.auraScanTimer <= 0) {
                this.auraScanTimer = 40;
                this.applyAuraToNearbySkeletons();
            }
            
            // Creates the "skeleton_army" team with friendly fire off if it does not exist yet.
            // The King joins it only when it has no team. The flag is set either way, so this runs
            // once per load.
            if (!hasJoinedTeam) {
                Scoreboard scoreboard = this.level().getScoreboard();
                PlayerTeam team = scoreboard.getPlayerTeam("skeleton_army");
                if (team == null) {
                    team = scoreboard.addPlayerTeam("skeleton_army");
                    team.setAllowFriendlyFire(false);
                }
                if (this.getTeam() == null) {
                    scoreboard.addPlayerToTeam(this.getScoreboardName(), team);
                }
                hasJoinedTeam = true;
            }
        }
        
        // Every fifth tick, aura-bearing archers within 26 blocks horizontally and 5 vertically
        // receive the King's harmful effects.
        if (!this.level().isClientSide && this.tickCount % 5 == 0) {
            AABB area = this.getBoundingBox().inflate(26.0, 5.0, 26.0);

            List<SkeletonArcherEntity> archers = this.level().getEntitiesOfClass(
                    SkeletonArcherEntity.class,
                    area,
                    archer -> archer.isAlive() && archer.hasEffect(ModEffects.KINGS_AURA)
            );

            if (!archers.isEmpty()) {
                // Harmful effects are first copied into a separate list, because removing them
                // while iterating getActiveEffects would change that collection mid-loop.
                List<MobEffectInstance> harmfulEffects = new ArrayList<>();
                for (MobEffectInstance effect : this.getActiveEffects()) {
                    if (!effect.getEffect().value().isBeneficial()) {
                        harmfulEffects.add(effect);
                    }
                }

                for (MobEffectInstance effect : harmfulEffects) {
                    // Each effect goes to an independently chosen random archer, so one archer can
                    // receive several.
                    SkeletonArcherEntity targetArcher = archers.get(this.random.nextInt(archers.size()));

                    if (this.level() instanceof ServerLevel serverLevel) {
                        int effectColor = effect.getEffect().value().getColor();
                        // Splits the effect's packed RGB colour into 0 to 1 floats; for example
                        // 0xFF8000 gives r=1.0, g≈0.502, b=0.0.
                        float r = ((effectColor >> 16) & 0xFF) / 255.0f;
                        float g = ((effectColor >> 8) & 0xFF) / 255.0f;
                        float b = (effectColor & 0xFF) / 255.0f;

                        DustParticleOptions dustOption = new DustParticleOptions(new Vector3f(r, g, b), 0.5f);

                        Vec3 kingPos = this.position();
                        Vec3 archerPos = targetArcher.position();
                        Vec3 direction = archerPos.subtract(kingPos).normalize();
                        double distance = kingPos.distanceTo(archerPos);
                        // Two particles per block with a minimum of 3; a 10-block gap gives 20
                        // points, and a 1-block gap gives 3.
                        int steps = Math.max(3, (int) (distance * 2));

                        for (int i = 1; i <= steps; i++) {
                            double factor = (double) i / steps;
                            Vec3 point = kingPos.add(direction.scale(distance * factor));
                            serverLevel.sendParticles(dustOption,
                                    point.x, point.y + 0.5, point.z,
                                    1, 0.0, 0.0, 0.0, 0.0);
                        }
                    }

                    // The copied instance keeps the effect's duration and amplifier. Removing it
                    // from the King afterwards moves the effect rather than duplicating it.
                    targetArcher.addEffect(new MobEffectInstance(effect));
                    this.removeEffect(effect.getEffect());
                }
            }
        }
    }
    
    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        if (this.isInvulnerableTo(source)) {
            return false;
        }
        // Hits during the death animation are ignored entirely.
        if (this.deathAnimationTimer > 0) {
            return false;
        }

        // Compares the raw amount, before armour, with current health. Any hit at least as large
        // as the remaining health starts handleDeath and applies no damage, so health stays above
        // 0.
        if (this.getHealth() <= amount) {
            this.handleDeath(source);
            return true;
        }

        // Fire damage and types tagged as witch-resistant are never shared and hit the King in
        // full.
        boolean shouldTransfer = !source.is(DamageTypeTags.IS_FIRE) && !source.is(DamageTypeTags.WITCH_RESISTANT_TO);

        float beforeHealth = this.getHealth();

        boolean result;

        if (shouldTransfer) {
            // Shares only with aura-bearing warriors within 18 blocks horizontally and 5
            // vertically; with none in range, the King takes the full amount.
            AABB area = this.getBoundingBox().inflate(18.0, 5.0, 18.0);
            List<SkeletonWarriorEntity> warriors = this.level().getEntitiesOfClass(
                    SkeletonWarriorEntity.class, area,
                    warrior -> warrior.isAlive() && warrior.hasEffect(ModEffects.KINGS_AURA)
            );

            if (!warriors.isEmpty()) {
                // The King takes half the raw amount. For example, 12 damage with 3 warriors hurts
                // the King for 6 and each warrior for 6 / 3 = 2.
                result = super.hurt(source, amount / 2f);

                float afterHealth = this.getHealth();
                float actualDamage = beforeHealth - afterHealth;

                // Warriors are hurt only if the King's health actually dropped, so a hit the King
                // fully resisted or was immune to costs them nothing. Their share still comes from
                // the raw amount, not from what the King lost.
                if (actualDamage > 0) {
                    float warriorShare = (amount / 2f) / warriors.size();

                    for (SkeletonWarriorEntity warrior : warriors) {
                        warrior.setIgnoreHurtEffects(true);
                        warrior.hurt(source, warriorShare);

                        if (this.level() instanceof ServerLevel serverLevel) {
                            Vec3 kingPos = this.position();
                            Vec3 warriorPos = warrior.position();
                            Vec3 direction = warriorPos.subtract(kingPos).normalize();
                            double distance = kingPos.distanceTo(warriorPos);
                            // One particle per block with a minimum of 2 points.
                            int steps = Math.max(2, (int) distance);

                            for (int i = 1; i <= steps; i++) {
                                double factor = (double) i / steps;
                                Vec3 point = kingPos.add(direction.scale(distance * factor));
                                serverLevel.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                                        point.x, point.y + 0.5, point.z,
                                        1, 0.0, 0.0, 0.0, 0.0);
                            }
                        }
                    }
                }
            } else {
                result = super.hurt(source, amount);
            }
        } else {
            result = super.hurt(source, amount);
        }

        if (this.getHealth() <= 0 && !this.isDeadOrDying()) {
            this.handleDeath(source);
        }

        return result;
    }

    /**
     * Runs the death sequence while the King is still alive in vanilla terms. Other rooms unlock,
     * loot drops, the room's boss is deactivated, and then the death animation starts with the
     * King invulnerable and facing locked. tick places the remains and discards him when the timer
     * ends.
     */
    private void handleDeath(DamageSource source) {
        if (this.isDeadOrDying()) {
            return;
        }

        if (!this.level().isClientSide && !this.roomId.isEmpty()) {
            RoomManager roomManager = RoomManager.get(this.level());
            roomManager.unlockAllRoomsExcept(this.roomId, this.level());
        }
        if (this.level() instanceof ServerLevel serverLevel) {
            super.dropAllDeathLoot(serverLevel, source);
        }
        if (!this.level().isClientSide && !this.roomId.isEmpty() && this.level() instanceof ServerLevel serverLevel) {
            RoomManager.get(this.level()).deactivateBoss(this.roomId, serverLevel);
        }

        this.triggerAnim("controller", "death");
        this.deathAnimationTimer = DEATH_ANIMATION_LENGTH;
        this.setInvulnerable(true);
        // Matches the idle-action time to the animation's 33 ticks.
        this.setNoActionTime(DEATH_ANIMATION_LENGTH);
        this.lockedYaw = this.getYRot();
        this.lockedPitch = this.getXRot();
        this.setDeltaMovement(Vec3.ZERO);
        this.playSound(this.getDeathSound(), 1.0F, 1.0F);
    }

    /**
     * Left empty so vanilla death handling (loot, death state) does not also run; handleDeath and
     * tick cover it.
     */
    @Override
    public void die(@NotNull DamageSource source) {
    }
    
    /**
     * Grants King's Aura for 100 ticks at amplifier 0, with ambient, particles and icon all off,
     * to each warrior, archer and warlock within 18 blocks on every axis.
     */
    private void applyAuraToNearbySkeletons() {
        AABB area = this.getBoundingBox().inflate(18.0);
        List<LivingEntity> entities = this.level().getEntitiesOfClass(LivingEntity.class, area,
                e -> e != this && isFriendlySkeleton(e));
        for (LivingEntity skeleton : entities) {
            skeleton.addEffect(new MobEffectInstance(
                    ModEffects.KINGS_AURA, 100, 0, false, false, false
            ));
        }
    }
    
    private boolean isFriendlySkeleton(LivingEntity entity) {
        return entity instanceof SkeletonWarriorEntity ||
                entity instanceof SkeletonArcherEntity ||
                entity instanceof SkeletonWarlockEntity;
    }
    
    public int getAttackCooldown() {
        return this.attackCooldown;
    }
    
    public void setAttackCooldown(int cooldown) {
        this.attackCooldown = cooldown;
    }
    
    public int getDashCooldown() {
        return this.dashCooldown;
    }
    
    public void setDashCooldown(int cooldown) {
        this.dashCooldown = cooldown;
    }
    
    public int getSummonCooldown() {
        return this.summonCooldown;
    }
    
    public void setSummonCooldown(int cooldown) {
        this.summonCooldown = cooldown;
    }
    
    /**
     * True once the health fraction falls below the configured threshold; for example, a threshold
     * of 0.5 with 90/200 health gives 0.45 and returns true.
     */
    public boolean isEnraged() {
        return this.getHealth() / this.getMaxHealth() < RemainsCaveConfig.COMMON.enrageThreshold.get();
    }
    
    public void triggerAttackAnim() {
        this.triggerAnim("controller", "attack");
    }
    
    public void triggerDashAnim() {
        this.triggerAnim("controller", "dash");
    }
    
    public void triggerSummonAnim() {
        this.triggerAnim("controller", "summon");
    }
    
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller name and the triggerable names must match the strings passed to
        // triggerAnim. The 2 is the transition length in ticks between animations.
        controllers.add(new AnimationController<>(this, "controller", 2, this::animationPredicate)
                .triggerableAnim("attack", ATTACK)
                .triggerableAnim("dash", DASH)
                .triggerableAnim("summon", SUMMON)
                .triggerableAnim("death", DEATH));
    }
    
    /**
     * The base animation is walk while moving and idle otherwise; triggered animations play over
     * it.
     */
    private PlayState animationPredicate(AnimationState<SkeletonKingEntity> state) {
        if (state.isMoving()) {
            return state.setAndContinue(WALK);
        }
        return state.setAndContinue(IDLE);
    }
    
    @Override
    protected void registerGoals() {
        // Lower numbers win: dash is tried before summon, summon before melee, and stroll and
        // look-around fill idle time. For targets, retaliating against attackers comes before
        // seeking the nearest player.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new KingDashGoal(this));
        this.goalSelector.addGoal(2, new KingSummonGoal(this));
        this.goalSelector.addGoal(3, new KingAttackGoal(this, 1.0,
                RemainsCaveConfig.COMMON.attackCooldown.get(), 6));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.8, 0.0F));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        
        this.targetSelector.addGoal(0, new TeamHurtByTargetGoal(this, true));
        this.targetSelector.addGoal(2,
                new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
    
    public static AttributeSupplier.Builder createAttributes() {
        // Each value comes from config, with the given fallback if the config value is
        // unavailable. SMITE_RESISTANCE is registered without a value because the constructor sets
        // its base.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.maxHealth, 200.0))
                .add(Attributes.MOVEMENT_SPEED, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.movementSpeed, 0.25))
                .add(Attributes.ARMOR, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.armor, 18.0))
                .add(Attributes.ARMOR_TOUGHNESS, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.armortoughness, 9.0))
                .add(Attributes.ATTACK_DAMAGE, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.attackDamage, 20.0))
                .add(Attributes.KNOCKBACK_RESISTANCE, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.knockbackResistance, 1.0))
                .add(Attributes.FOLLOW_RANGE, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.followRange, 32.0))
                .add(ModAttributes.SMITE_RESISTANCE);
    }
    
    @Override
    protected int getBaseExperienceReward() {
        // The max health is truncated to an int before halving; for example, 200 max health gives
        // 300 + 100 = 400 experience, and 201 gives 400.5, which truncates to 400.
        return (int)(300 + (int)this.getMaxHealth() * 0.5);
    }
    
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    protected @NotNull SoundEvent getHurtSound(@NotNull DamageSource source) {
        // The hurt, death and ambient sounds reuse the vanilla wither skeleton sounds.
        return SoundEvents.WITHER_SKELETON_HURT;
    }

    @Override
    protected @NotNull SoundEvent getDeathSound() {
        return SoundEvents.WITHER_SKELETON_DEATH;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.WITHER_SKELETON_AMBIENT;
    }
}
