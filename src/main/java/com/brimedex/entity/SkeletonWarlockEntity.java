/*
 * Defines a skeleton spell-caster mob whose server-side goals cast rune entities onto a hostile
 * target or onto a wounded allied skeleton. Both goals share one spell cooldown and a short stun
 * that a hit applies. A 40-tick summon phase, started by startSummonAnimation, freezes rotation,
 * target and movement, cuts incoming damage and blocks knockback. The server counts that phase
 * down, and the client learns of it through a synced flag and plays the clip and ground particles.
 * A second synced flag mirrors the king's aura effect, which also strengthens the runes, and on
 * its first server tick each instance joins a shared scoreboard team with friendly fire off.
 */
package com.brimedex.entity;

import com.brimedex.attribute.ModAttributes;
import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.effect.ModEffects;
import com.brimedex.entity.ai.StayNearKingGoal;
import com.brimedex.entity.ai.TeamHurtByTargetGoal;
import com.brimedex.entity.projectile.RuneEntity;
import com.brimedex.util.ConfigHelper;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SkeletonWarlockEntity extends Monster implements GeoEntity, AuraBearer {

    /**
     * Synced so hasAura() reads the same on both sides; the server rewrites it every tick from the
     * KINGS_AURA effect.
     */
    private static final EntityDataAccessor<Boolean> DATA_HAS_AURA = SynchedEntityData.defineId(SkeletonWarlockEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * The client's only view of the summon phase: the server sets it when the timer starts and
     * clears it when the timer runs out.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SUMMONING = SynchedEntityData.defineId(SkeletonWarlockEntity.class, EntityDataSerializers.BOOLEAN);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Last rune spawned by either goal; each cast replaces it.
     */
    private RuneEntity currentRune = null;

    // Animations
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.skeleton_warlock.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.skeleton_warlock.walk");
    /**
     * Played once per trigger rather than looped, so it runs over the walk or idle loop and then
     * hands back to the predicate.
     */
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.skeleton_warlock.attack");
    private static final RawAnimation HURT = RawAnimation.begin().thenPlay("animation.skeleton_warlock.hurt");
    /**
     * The heal trigger reuses the attack clip.
     */
    private static final RawAnimation HEAL = RawAnimation.begin().thenPlay("animation.skeleton_warlock.attack");
    private static final RawAnimation SUMMON = RawAnimation.begin().thenPlay("summon");

    /**
     * While above zero, both spell goals refuse to start or continue; a hit outside the summon
     * phase sets it to 10.
     */
    private int stunTimer = 0;
    /**
     * Ticks until the next rune; one counter shared by healing and attacking, so a heal delays the
     * next attack and the reverse.
     */
    private int spellCooldown = 0;
    /**
     * Not saved, so a reloaded instance runs the team check again; the getTeam test keeps it from
     * being added a second time.
     */
    private boolean hasJoinedTeam = false;
    /**
     * Server-side countdown of the summon phase, saved to NBT.
     */
    private int summonAnimationTimer = 0;

    /**
     * The server answers from its timer and the client from the synced flag, so the client agrees
     * only once the flag has arrived.
     */
    public boolean isSummoning() {
        if (this.level().isClientSide) {
            return this.entityData.get(DATA_IS_SUMMONING);
        }
        return summonAnimationTimer > 0;
    }

    /**
     * Set on the client once the summon clip is triggered so it is not replayed; also written to
     * and read from NBT.
     */
    private boolean hasPlayedSummonAnim = false;
    /**
     * Reset each time it reaches 1, so a ground particle spawns on every client tick of the
     * summon.
     */
    private int particleTick = 0;
    /**
     * Random heading chosen at summon start and re-applied every server tick so the mob cannot
     * turn during the phase.
     */
    private float summonYaw = 0;

    /**
     * Server only. 40 ticks is two seconds at 20 ticks per second, and setting the synced flag is
     * what makes clients play the summon clip.
     */
    public void startSummonAnimation() {
        if (this.level().isClientSide) return;
        this.summonAnimationTimer = 40;
        this.summonYaw = this.random.nextFloat() * 360.0F;
        this.setYRot(this.summonYaw);
        this.setYBodyRot(this.summonYaw);
        this.setYHeadRot(this.summonYaw);
        this.entityData.set(DATA_IS_SUMMONING, true);

        // Critically important:
        // 1. Reset the target so the warlock does not try to attack the player
        this.setTarget(null);

        // 2. Stop navigation
        this.getNavigation().stop();

        // 3. Lock movement
        this.getMoveControl().setWantedPosition(this.getX(), this.getY(), this.getZ(), 0.0);
        this.setDeltaMovement(Vec3.ZERO);
    }

    /**
     * requireNonNull throws if the type was registered without SMITE_RESISTANCE; createAttributes
     * adds it, and each instance's base value is then overwritten from config.
     */
    public SkeletonWarlockEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        Objects.requireNonNull(this.getAttribute(ModAttributes.SMITE_RESISTANCE)).setBaseValue(RemainsCaveConfig.COMMON.warlockSmiteResistance.get());
    }

    @Override
    public boolean isInvertedHealAndHarm() {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named "controller" with a 2-tick blend; every trigger call in this class
        // addresses it by that name and by the keys registered here.
        AnimationController<SkeletonWarlockEntity> controller = new AnimationController<>(
                this,
                "controller",
                2,
                this::animationPredicate
        ).triggerableAnim("attack", ATTACK).triggerableAnim("hurt", HURT).triggerableAnim("heal", HEAL).triggerableAnim("summon", SUMMON);
        controllers.add(controller);
    }

    public void triggerHealAnim() {
        this.triggerAnim("controller", "heal");
    }

    private PlayState animationPredicate(AnimationState<SkeletonWarlockEntity> state) {
        // Returns CONTINUE without setting an animation, so the triggered summon clip keeps
        // playing instead of being replaced by walk or idle.
        if (isSummoning()) {
            return PlayState.CONTINUE;
        }
        if (state.isMoving()) {
            return state.setAndContinue(WALK);
        }
        return state.setAndContinue(IDLE);
    }

    public void triggerAttackAnim() {
        this.triggerAnim("controller", "attack");
    }


    /**
     * HealGoal and AttackGoal both take LOOK and MOVE, so HealGoal's lower number lets it preempt
     * a running attack when an ally needs healing.
     */
    @Override
    protected void registerGoals() {
        // Goal priorities: lower = more important
        // 2: Healing (wounded ally)
        this.goalSelector.addGoal(2, new HealGoal());
        // 3: Attack the target
        this.goalSelector.addGoal(3, new AttackGoal());
        // 4: Free wandering
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.8, 0.0001F));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        // 1: Stay near the King
        this.goalSelector.addGoal(1, new StayNearKingGoal(this, 1.0, 15.0, 9.0) {
            @Override
            public boolean canUse() {
                if (SkeletonWarlockEntity.this.isSummoning()) return false;
                return super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                if (SkeletonWarlockEntity.this.isSummoning()) return false;
                return super.canContinueToUse();
            }
        });

        // Retaliation at priority 0 outranks picking the nearest player at 2; creative players are
        // dropped again in tick.
        this.targetSelector.addGoal(0, new TeamHurtByTargetGoal(this, true));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Picks an allied skeleton below 75% of its max health (max 30 means below 22.5) and places a
     * rune under it after windupTicks. It then stays active for recoveryTicks, holding LOOK and
     * MOVE, before other goals resume.
     */
    private class HealGoal extends Goal {
        private LivingEntity healTarget;
        private int castingTime = 0;
        private boolean hasCast = false;
        // Casting distance (10 blocks)
        private static final double MAX_START_DIST_SQ = 100.0; // 10^2
        /**
         * The continue limit of 12 blocks is looser than the 10-block box used to find the ally,
         * so small drift does not cancel the cast.
         */
        private static final double MAX_CONTINUE_DIST_SQ = 144.0; // 12^2

        // Configurable timings (with fallback defaults)
        private final int windupTicks;
        /**
         * Both timings are read once at construction, so later config changes do not reach goals
         * already registered.
         */
        private final int recoveryTicks;

        public HealGoal() {
            this.setFlags(EnumSet.of(Flag.LOOK, Flag.MOVE));
            this.windupTicks = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockWindupTicks, 6);
            this.recoveryTicks = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRecoveryTicks, 10);
        }

        @Override
        public boolean canUse() {
            // All three blocks must be clear; the cooldown check is what spaces a heal apart from
            // the previous rune of either kind.
            if (spellCooldown > 0 || stunTimer > 0 || isSummoning()) return false;

            // Look for a wounded ally in line of sight
            List<LivingEntity> skeletons = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(10.0),
                    e -> (e instanceof SkeletonWarriorEntity || e instanceof SkeletonArcherEntity
                            || e instanceof SkeletonWarlockEntity || e instanceof SkeletonKingEntity) &&
                            e.getHealth() < e.getMaxHealth() * 0.75 && hasLineOfSight(e));
            return !skeletons.isEmpty();
        }

        @Override
        public void start() {
            // The query is repeated because canUse keeps no result.
            List<LivingEntity> skeletons = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(10.0),
                    e -> (e instanceof SkeletonWarriorEntity || e instanceof SkeletonArcherEntity || e instanceof SkeletonWarlockEntity || e instanceof SkeletonKingEntity) &&
                            e.getHealth() < e.getMaxHealth() * 0.75 && hasLineOfSight(e));

            // Priority: the King first, then the others (by HP)
            skeletons.sort((a, b) -> {
                // Any king sorts before any non-king; otherwise the lowest current health comes
                // first. A king at 40 precedes a warrior at 5, and a warrior at 5 precedes an
                // archer at 12.
                if (a instanceof SkeletonKingEntity && !(b instanceof SkeletonKingEntity)) return -1;
                if (!(a instanceof SkeletonKingEntity) && b instanceof SkeletonKingEntity) return 1;
                return Float.compare(a.getHealth(), b.getHealth());
            });

            // On an empty list healTarget stays null and castingTime stays 0 from stop, so
            // canContinueToUse ends the goal at once.
            if (skeletons.isEmpty()) return;

            this.healTarget = skeletons.getFirst();
            // The heal clip fires on the same tick the windup starts, so animation and countdown
            // line up.
            this.castingTime = windupTicks;
            this.hasCast = false;
            triggerHealAnim();
        }

        @Override
        public boolean canContinueToUse() {
            if (stunTimer > 0 || isSummoning()) return false;
            // castingTime > 0 covers both windup and recovery. Death, distance over 12 blocks or
            // lost sight during windup end the goal before any rune is cast.
            return castingTime > 0 && healTarget != null && healTarget.isAlive() &&
                    distanceToSqr(healTarget) <= MAX_CONTINUE_DIST_SQ && hasLineOfSight(healTarget);
        }

        @Override
        public void tick() {
            // With defaults of 6 and 10: start sets 6, the sixth tick reaches 0 and casts,
            // castingTime becomes 10, and ten more ticks bring it to 0, which ends the goal.
            if (castingTime > 0) {
                castingTime--;

                // Spawn the rune once the windup has run out
                if (!hasCast && castingTime <= 0) {
                    // With the fallbacks a rune makes 3 effects, or 5 under the aura, and the aura
                    // also shortens the interval from 20 to 12 ticks.
                    int maxEffects = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneBaseMaxEffects, 3);
                    if (hasEffect(ModEffects.KINGS_AURA)) {
                        maxEffects += ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneAuraExtraEffects, 2);
                    }
                    // Read through a supplier and cast to Number, so a float or a double config
                    // value both convert.
                    float damage = ((Number) ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneDamage::get, 4.0f)).floatValue();
                    float heal = ((Number) ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneHeal::get, 2.0f)).floatValue();
                    int initialDelay = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneInitialDelay, 10);
                    int effectInterval = hasEffect(ModEffects.KINGS_AURA) ? 12 : 20;
                    double radius = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneRadius, 1.5);
                    boolean hasAura = hasEffect(ModEffects.KINGS_AURA);
                    // The rune is placed at the ally's feet and carries both a damage and a heal
                    // amount; what it applies to whom is left to RuneEntity.
                    RuneEntity healRune = new RuneEntity(level(), healTarget.getX(), healTarget.getY(), healTarget.getZ(), SkeletonWarlockEntity.this, damage, heal, maxEffects, initialDelay, effectInterval, radius, hasAura);
                    level().addFreshEntity(healRune);
                    currentRune = healRune;
                    spawnHealParticles(healTarget);
                    // Default 75 ticks; counted down in the mob's tick and checked by both goals'
                    // canUse.
                    spellCooldown = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockSpellCooldown, 75);
                    hasCast = true;
                    castingTime = recoveryTicks;
                    // A null player argument plays the sound for every nearby player.
                    level().playSound(null, getX(), getY(), getZ(), SoundEvents.EVOKER_CAST_SPELL, getSoundSource(), 1.0f, 1.0f);
                }
            }
        }

        @Override
        public void stop() {
            // Clearing castingTime also keeps a later start that finds no ally from continuing.
            this.castingTime = 0;
            this.healTarget = null;
            this.hasCast = false;
        }
    }

    /**
     * Spawns 15 heart particles around the target's mid-height, spread over 2 blocks across and up
     * to 1.5 blocks upward; it does nothing unless the level is a ServerLevel.
     */
    private void spawnHealParticles(LivingEntity target) {
        double x = target.getX(); double y = target.getY() + target.getBbHeight() / 2; double z = target.getZ();
        for (int i = 0; i < 15; i++) {
            double dx = (random.nextDouble() - 0.5) * 2; double dy = random.nextDouble() * 1.5; double dz = (random.nextDouble() - 0.5) * 2;
            // Sent from the server level so players see them; a count of 0 makes the offsets a speed.
            if (level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.HEART, x + dx, y + dy, z + dz, 0, dx * 0.1, 0.2, dz * 0.1, 1.0);
            }
        }
    }

    /**
     * Needs a live target within 20 blocks and in sight, walks to 15 blocks, then casts a rune at
     * the target after windupTicks. canContinueToUse ignores the cooldown, so the goal stays
     * active between casts, keeps facing the target and recasts once the cooldown ends.
     */
    private class AttackGoal extends Goal {
        private LivingEntity localTarget;
        private int localCastingTime;

        // Distances
        private static final double ATTACK_RANGE_SQ = 225.0; // 15^2
        /**
         * Between 15 and 20 blocks the goal walks toward the target instead of casting.
         */
        private static final double FOLLOW_RANGE_SQ = 400.0; // 20^2
        // Configurable windup (with fallback default)
        private final int windupTicks;

        public AttackGoal() {
            this.setFlags(EnumSet.of(Flag.LOOK, Flag.MOVE));
            this.windupTicks = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockWindupTicks, 6);
        }

        @Override
        public boolean canUse() {
            if (spellCooldown > 0 || stunTimer > 0 || isSummoning()) return false;

            LivingEntity target = getTarget();
            return target != null && target.isAlive() &&
                    distanceToSqr(target) <= FOLLOW_RANGE_SQ && hasLineOfSight(target);
        }

        @Override
        public void start() {
            // The target is captured once; a later change of the mob's target does not redirect
            // the goal until it restarts.
            this.localTarget = getTarget();
            this.localCastingTime = 0;
        }

        @Override
        public boolean canContinueToUse() {
            if (stunTimer > 0 || isSummoning()) return false;

            return localTarget != null && localTarget.isAlive() &&
                    distanceToSqr(localTarget) <= FOLLOW_RANGE_SQ && hasLineOfSight(localTarget);
        }

        @Override
        public void tick() {
            if (localTarget == null) return;
            getLookControl().setLookAt(localTarget, 30.0F, 30.0F);
            double distSq = distanceToSqr(localTarget);
            // Out of range or sight, the mob navigates at speed 1.0 and a windup already begun
            // pauses rather than resets, since the countdown only runs inside this branch.
            if (distSq <= ATTACK_RANGE_SQ && hasLineOfSight(localTarget)) {
                // Spawn the rune as soon as the windup has run out
                if (localCastingTime == 0 && spellCooldown <= 0) {
                    localCastingTime = windupTicks;
                    triggerAttackAnim();
                }
                if (localCastingTime > 0) {
                    localCastingTime--;
                    if (localCastingTime == 0) {
                        int maxEffects = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneBaseMaxEffects, 3);
                        if (hasEffect(ModEffects.KINGS_AURA)) {
                            // With the fallbacks, the aura adds one effect here, giving 4.
                            maxEffects += ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneAuraExtraEffects, 1);
                        }
                        float damage = ((Number) ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneDamage::get, 4.0f)).floatValue();
                        float heal = ((Number) ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneHeal::get, 2.0f)).floatValue();
                        int initialDelay = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneInitialDelay, 10);
                        int effectInterval = hasEffect(ModEffects.KINGS_AURA) ? 12 : 20;
                        double radius = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockRuneRadius, 1.5);
                        boolean hasAura = hasEffect(ModEffects.KINGS_AURA);
                        // Placed at the target's position at the moment of casting; the rune is
                        // not told to follow the target.
                        RuneEntity rune = new RuneEntity(level(), localTarget.getX(), localTarget.getY(), localTarget.getZ(), SkeletonWarlockEntity.this,
                                damage, heal, maxEffects, initialDelay, effectInterval, radius, hasAura);
                        level().addFreshEntity(rune);
                        currentRune = rune;
                        // While this counts down, the windup check above fails and the mob only
                        // tracks the target.
                        spellCooldown = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockSpellCooldown, 75);

                        level().playSound(null, getX(), getY(), getZ(), SoundEvents.EVOKER_CAST_SPELL, getSoundSource(), 1.0f, 1.0f);
                    }
                }
            } else { getNavigation().moveTo(localTarget, 1.0); }
        }
        /**
         * Clearing both fields makes the next start begin without a leftover windup.
         */
        @Override public void stop() { this.localCastingTime = 0; this.localTarget = null; }
    }

    // Data sync, NBT, stats, hurt, knockback
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Both flags start false; they must be defined here before get or set can use them.
        builder.define(DATA_HAS_AURA, false);
        builder.define(DATA_IS_SUMMONING, false);
    }
    /**
     * Only summon state is saved; stun, cooldown and the aura flag start from their defaults after
     * a reload, and the aura flag is recomputed on the next tick.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag);
        tag.putInt("SummonTimer", summonAnimationTimer);
        tag.putBoolean("HasPlayedSummonAnim", hasPlayedSummonAnim);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        summonAnimationTimer = tag.getInt("SummonTimer");
        hasPlayedSummonAnim = tag.getBoolean("HasPlayedSummonAnim");
        // Restores the synced flag so clients see a summon that was under way when the mob was
        // saved.
        if (summonAnimationTimer > 0) entityData.set(DATA_IS_SUMMONING, true);
    }
    @Override public void performRangedAttack(LivingEntity target, float distanceFactor) {}
    @Override public boolean hasAura() { return this.entityData.get(DATA_HAS_AURA); }
    public void setHasAura(boolean hasAura) { this.entityData.set(DATA_HAS_AURA, hasAura); }
    @Override
    public void tick() {
        // Dropped before super.tick so this tick's goals see no target; clearing the last attacker
        // leaves retaliation nothing to reselect.
        if (!this.level().isClientSide && this.getTarget() instanceof Player p && p.isCreative()) { this.setTarget(null); this.setLastHurtByMob(null); }
        super.tick();
        if (!this.level().isClientSide) {
            // When the timer reaches 0 the flag is cleared, which also ends the summon phase on
            // clients.
            if (summonAnimationTimer > 0) { summonAnimationTimer--; if (summonAnimationTimer <= 0) entityData.set(DATA_IS_SUMMONING, false); }
            if (isSummoning()) {
                // Re-applied every server tick so that nothing during the tick can turn, target or
                // move the mob for the whole 40 ticks.
                this.setYRot(summonYaw); this.setYBodyRot(summonYaw); this.setYHeadRot(summonYaw);
                this.setTarget(null); this.getNavigation().stop(); this.getMoveControl().setWantedPosition(this.getX(), this.getY(), this.getZ(), 0.0); this.setDeltaMovement(Vec3.ZERO);
            }
            // Both counters drop after super.tick, so goals ticked inside it see the values before
            // this tick's decrement.
            if (this.stunTimer > 0) this.stunTimer--;
            if (this.spellCooldown > 0) this.spellCooldown--;

            boolean aura = this.hasEffect(ModEffects.KINGS_AURA);
            this.setHasAura(aura);

            // Team join logic
            if (!this.hasJoinedTeam) {
                Scoreboard sb = this.level().getScoreboard();
                PlayerTeam team = sb.getPlayerTeam("skeleton_army");
                // The team is created once per scoreboard with friendly fire off; later mobs find
                // it by name.
                if (team == null) { team = sb.addPlayerTeam("skeleton_army"); team.setAllowFriendlyFire(false); }
                // A mob already on any team is left there, yet the flag below is still set so the
                // check is not repeated.
                if (this.getTeam() == null) sb.addPlayerToTeam(this.getScoreboardName(), team);
                this.hasJoinedTeam = true;
            }
        }

        if (this.level().isClientSide) {
            boolean summoningFlag = this.entityData.get(DATA_IS_SUMMONING);

            // Trigger the summon animation on spawn
            if (!hasPlayedSummonAnim && summoningFlag) {
                this.triggerAnim("controller", "summon");
                hasPlayedSummonAnim = true;
            }

            if (isSummoning()) {
                particleTick++;
                // Always true after the increment, so one particle spawns per tick.
                if (particleTick >= 1) {
                    particleTick = 0;
                    var pos = this.blockPosition().below();
                    var state = this.level().getBlockState(pos);
                    // Break particles of the block under the feet, with small random horizontal
                    // drift and a slight upward push.
                    this.level().addParticle(new BlockParticleOption(ParticleTypes.BLOCK, state), this.getX(), this.getY() + 0.1, this.getZ(), (random.nextDouble() - 0.5) * 0.3, random.nextDouble() * 0.2, (random.nextDouble() - 0.5) * 0.3);
                }
            }
        }
    }
    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        Vec3 originalVelocity = null;
        // During the summon, damage is cut to 20%, so a 10-point hit deals 2; the velocity is kept
        // to undo the push.
        if (isSummoning()) { amount *= 0.2F; originalVelocity = this.getDeltaMovement(); }
        boolean hurt = super.hurt(source, amount);
        if (hurt && !this.level().isClientSide) {
            // Restoring the saved velocity cancels any motion the hit added; otherwise the hurt
            // clip plays and the 10-tick stun ends both spell goals, even mid-windup.
            if (isSummoning()) { if (originalVelocity != null) this.setDeltaMovement(originalVelocity); }
            else { this.triggerAnim("controller", "hurt"); this.stunTimer = 10; }
        }
        return hurt;
    }
    /**
     * Knockback is ignored completely while summoning.
     */
    @Override public void knockback(double strength, double x, double z) { if (!isSummoning()) super.knockback(strength, x, z); }
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
    /**
     * Each stat comes from config with a fallback (health 30, speed 0.25, armor 6, toughness 3,
     * attack 3, follow range 20); SMITE_RESISTANCE is added at its default and set per instance in
     * the constructor.
     */
    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockMaxHealth, 30.0)).add(Attributes.MOVEMENT_SPEED, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockMovementSpeed, 0.25)).add(Attributes.ARMOR, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockArmor, 6.0)).add(Attributes.ARMOR_TOUGHNESS, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockArmorToughness, 3.0)).add(Attributes.ATTACK_DAMAGE, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockAttackDamage, 3.0)).add(Attributes.FOLLOW_RANGE, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warlockFollowRange, 20.0)).add(ModAttributes.SMITE_RESISTANCE); }
    /**
     * Experience equals max health truncated to an int, 30 with the fallback health.
     */
    protected int getBaseExperienceReward() { return (int) getMaxHealth(); }
    protected @NotNull SoundEvent getHurtSound(@NotNull DamageSource source) { return SoundEvents.SKELETON_HURT; }
    protected @NotNull SoundEvent getDeathSound() { return SoundEvents.SKELETON_DEATH; }
    protected SoundEvent getAmbientSound() { return SoundEvents.SKELETON_AMBIENT; }
}
