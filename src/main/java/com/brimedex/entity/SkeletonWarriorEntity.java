/*
 * Defines a hostile skeleton mob animated through GeckoLib that can be put into a 40-tick summon
 * phase by calling startSummonAnimation. During that phase it stays still and has no target, takes
 * 20% damage and ignores knockback. The server counts the phase down and mirrors it into a synced
 * flag, which the client reads to play the summon animation and block dust. Each server tick the
 * aura flag is copied from the KINGS_AURA effect, and the mob joins the shared "skeleton_army"
 * team once. Damage that lands outside the summon phase starts short hurt and stun timers unless
 * setIgnoreHurtEffects was called just before.
 */
package com.brimedex.entity;

import com.brimedex.attribute.ModAttributes;
import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.effect.ModEffects;
import com.brimedex.entity.ai.CustomAttackGoal;
import com.brimedex.entity.ai.StayNearKingGoal;
import com.brimedex.entity.ai.TeamHurtByTargetGoal;
import com.brimedex.util.ConfigHelper;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Both synced flags are written only on the server and read on the client, where the server-side
 * timers are not available.
 */
public class SkeletonWarriorEntity extends Monster implements GeoEntity, AuraBearer {
    // 数据同步
    private static final EntityDataAccessor<Boolean> DATA_HAS_AURA =
            SynchedEntityData.defineId(SkeletonWarriorEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_SUMMONING =
            SynchedEntityData.defineId(SkeletonWarriorEntity.class, EntityDataSerializers.BOOLEAN);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.skeleton_warrior.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.skeleton_warrior.walk");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.skeleton_warrior.attack");
    private static final RawAnimation HURT = RawAnimation.begin().thenPlay("animation.skeleton_warrior.idle2");
    private static final RawAnimation SUMMON = RawAnimation.begin().thenPlay("summon");

    /**
     * Random facing chosen when a summon starts and re-applied every server tick so the mob cannot
     * turn mid-summon.
     */
    private float summonYaw = 0.0F;

    /**
     * Ticks of stun left, set to 10 by a hurt outside the summon phase; exposed to other code
     * through isStunned.
     */
    private int stunTimer = 0;
    private boolean isHurt = false;
    private int hurtTimer = 0;
    /**
     * One-shot switch consumed by the next hurt call, which resets it whether or not damage
     * landed.
     */
    private boolean ignoreHurtEffects = false;
    private boolean hasJoinedTeam = false;
    // 🌟 召唤动画逻辑
    private int summonAnimationTimer = 0;
    /**
     * Guards the client so the summon animation is triggered once per entity instance rather than
     * every tick the flag is true.
     */
    private boolean hasPlayedSummonAnim = false;

    // 🌟 地面跟随粒子计数器
    private int particleTick = 0;

    /**
     * The client has no access to the server timer, so it falls back to the synced flag; the
     * server uses the timer directly.
     */
    public boolean isSummoning() {
        if (level().isClientSide) {
            return this.entityData.get(DATA_IS_SUMMONING);
        }
        return this.summonAnimationTimer > 0;
    }

    public boolean isStunned() {
        return this.stunTimer > 0;
    }

    /**
     * Server-only entry point; calling it on the client does nothing. It freezes the mob in place
     * and drops its target at once, and tick keeps doing the same for the next 40 ticks.
     */
    public void startSummonAnimation() {
        if (this.level().isClientSide) return;

        this.summonAnimationTimer = 40;
        this.summonYaw = this.random.nextFloat() * 360.0F;
        this.setYRot(this.summonYaw);
        this.setYBodyRot(this.summonYaw);
        this.setYHeadRot(this.summonYaw);
        this.entityData.set(DATA_IS_SUMMONING, true);

        // 🌟 施法瞬间，立刻清空仇恨
        this.setTarget(null);
        this.getNavigation().stop();
        // Setting the wanted position to the current one at speed 0 stops the move control from
        // continuing a step the navigation already queued.
        this.getMoveControl().setWantedPosition(this.getX(), this.getY(), this.getZ(), 0.0D);
        this.setDeltaMovement(Vec3.ZERO);
    }

    /**
     * requireNonNull fails here if the entity type was registered without SMITE_RESISTANCE, which
     * createAttributes adds with no value so this config value sets it.
     */
    public SkeletonWarriorEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        Objects.requireNonNull(this.getAttribute(ModAttributes.SMITE_RESISTANCE)).setBaseValue(RemainsCaveConfig.COMMON.warriorSmiteResistance.get());
    }

    @Override
    public boolean isInvertedHealAndHarm() {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 2 ticks blends between looping states; the three triggerable
        // animations are started by name through triggerAnim.
        var controller = new AnimationController<>(this, "controller", 2, this::animationPredicate)
                .triggerableAnim("attack", ATTACK)
                .triggerableAnim("hurt", HURT)
                .triggerableAnim("summon", SUMMON);
        controllers.add(controller);
    }

    /**
     * Returning CONTINUE without setting an animation leaves a triggered summon or hurt animation
     * playing instead of overwriting it with walk or idle.
     */
    private PlayState animationPredicate(AnimationState<SkeletonWarriorEntity> state) {
        if (isSummoning()) {
            return PlayState.CONTINUE;
        }
        if (isHurt) {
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

    public void setIgnoreHurtEffects(boolean ignore) {
        this.ignoreHurtEffects = ignore;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_HAS_AURA, false);
        builder.define(DATA_IS_SUMMONING, false);
    }

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SummonTimer", this.summonAnimationTimer);
        tag.putBoolean("HasPlayedSummonAnim", this.hasPlayedSummonAnim);
    }

    /**
     * A saved positive timer re-raises the synced flag so clients see a mob that was mid-summon
     * when saved still summoning after it is loaded.
     */
    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.summonAnimationTimer = tag.getInt("SummonTimer");
        this.hasPlayedSummonAnim = tag.getBoolean("HasPlayedSummonAnim");

        if (this.summonAnimationTimer > 0) {
            this.entityData.set(DATA_IS_SUMMONING, true);
        }
    }

    @Override
    public void performRangedAttack(LivingEntity target, float distanceFactor) {
    }

    @Override
    public boolean hasAura() {
        return this.entityData.get(DATA_HAS_AURA);
    }

    public void setHasAura(boolean hasAura) {
        this.entityData.set(DATA_HAS_AURA, hasAura);
    }

    /**
     * Clearing a creative player's target before super.tick means the AI goals run this tick with
     * no target; lastHurtByMob is cleared too, so the hurt-by-target goal does not pick that
     * player up again.
     */
    @Override
    public void tick() {
        // 🌟 无视创造模式玩家：主动斩断它的仇恨链
        if (!this.level().isClientSide && this.getTarget() instanceof Player player && player.isCreative()) {
            this.setTarget(null);
            this.setLastHurtByMob(null); // 连“刚刚攻击过它”的状态都清空
        }
        super.tick();

        if (!this.level().isClientSide) {
            // Example: startSummonAnimation sets 40, so the flag clears on the 40th server tick
            // after it, when the timer reaches 0.
            if (summonAnimationTimer > 0) {
                summonAnimationTimer--;
                if (summonAnimationTimer <= 0) {
                    this.entityData.set(DATA_IS_SUMMONING, false);
                }
            }

            // 🌟 终极轨道固定 + 仇恨拔除：岿然不动
            if (isSummoning()) {
                this.setYRot(this.summonYaw);
                this.setYBodyRot(this.summonYaw);
                this.setYHeadRot(this.summonYaw);

                // 🌟 在召唤结束前，不停地清空它的仇恨！
                this.setTarget(null);

                this.getNavigation().stop();
                this.getMoveControl().setWantedPosition(this.getX(), this.getY(), this.getZ(), 0.0D);
                this.setDeltaMovement(Vec3.ZERO);
            }

            if (this.stunTimer > 0) this.stunTimer--;
            if (this.hurtTimer > 0) {
                this.hurtTimer--;
                if (this.hurtTimer <= 0) this.isHurt = false;
            }

            // Copying the effect into the synced flag each tick lets clients read hasAura without
            // knowing the server's effect state.
            boolean aura = this.hasEffect(ModEffects.KINGS_AURA);
            this.setHasAura(aura);

            // hasJoinedTeam is not saved, so after a reload this runs again; the getTeam check
            // keeps a mob that is already on a team where it is. The team is created with friendly
            // fire off on first use.
            if (!this.hasJoinedTeam) {
                var scoreboard = this.level().getScoreboard();
                var team = scoreboard.getPlayerTeam("skeleton_army");
                if (team == null) {
                    team = scoreboard.addPlayerTeam("skeleton_army");
                    team.setAllowFriendlyFire(false);
                }
                if (this.getTeam() == null) {
                    scoreboard.addPlayerToTeam(this.getScoreboardName(), team);
                }
                this.hasJoinedTeam = true;
            }
        }

        // 客户端动画和粒子表演
        if (this.level().isClientSide) {
            boolean summoningFlag = this.entityData.get(DATA_IS_SUMMONING);
            if (!hasPlayedSummonAnim && summoningFlag) {
                this.triggerAnim("controller", "summon");
                this.hasPlayedSummonAnim = true;
            }

            // On the client isSummoning reads the synced flag; particleTick is reset after each
            // increment, so one dust particle of the block below is spawned every client tick of
            // the phase.
            if (isSummoning()) {
                particleTick++;
                if (particleTick >= 1) {
                    particleTick = 0;

                    BlockPos belowPos = this.blockPosition().below();
                    BlockState belowState = this.level().getBlockState(belowPos);

                    this.level().addParticle(
                            new BlockParticleOption(ParticleTypes.BLOCK, belowState),
                            this.getX(), this.getY() + 0.1D, this.getZ(),
                            (this.random.nextDouble() - 0.5D) * 0.3D,
                            this.random.nextDouble() * 0.2D,
                            (this.random.nextDouble() - 0.5D) * 0.3D
                    );
                }
            }
        }
    }
    /**
     * Reductions multiply. Example: 10 damage while summoning under the aura becomes 10 × 0.2 ×
     * 0.6 = 1.2 before armor is applied by super.hurt.
     */
    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        Vec3 originalVelocity = null;

        if (this.isSummoning()) {
            // 🌟 召唤期间只承受 20% 伤害，并记下当前速度以抵消击退
            amount *= 0.2F;
            // Velocity is recorded before super.hurt so that any push from the hit can be undone
            // afterwards.
            originalVelocity = this.getDeltaMovement();
        }

        // 🌟 君王光环抗打击逻辑
        if (this.hasEffect(ModEffects.KINGS_AURA)) {
            // 光环期间只承受 60% 伤害
            amount *= 0.6F;
        }

        boolean hurt = super.hurt(source, amount);

        if (hurt && !this.level().isClientSide) {
            // Hits during a summon restore the earlier velocity and skip the hurt animation and
            // stun, so the summon pose is not broken.
            if (this.isSummoning()) {
                if (originalVelocity != null) this.setDeltaMovement(originalVelocity);
            } else {
                if (!this.ignoreHurtEffects) {
                    this.triggerAnim("controller", "hurt");
                    this.isHurt = true;
                    // The hurt animation state lasts 12 ticks, two longer than the 10-tick stun.
                    this.hurtTimer = 12;
                    this.stunTimer = 10;
                }
            }
        }

        this.ignoreHurtEffects = false;
        return hurt;
    }

    /**
     * Skipping knockback entirely during a summon complements the velocity restore in hurt, which
     * covers pushes that do not come through this method.
     */
    @Override
    public void knockback(double strength, double x, double z) {
        if (this.isSummoning()) {
            return;
        }
        super.knockback(strength, x, z);
    }

    /**
     * Lower numbers take precedence. Stroll and StayNearKingGoal share priority 3, and the attack
     * and follow goals are wrapped so they refuse to start or continue while summoning.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));

        // 🌟 使用 CustomAttackGoal，召唤期间不可用
        this.goalSelector.addGoal(2, new CustomAttackGoal(this, 1.0D, 25, 3) {
            @Override public boolean canUse() { return !SkeletonWarriorEntity.this.isSummoning() && super.canUse(); }
            @Override public boolean canContinueToUse() { return !SkeletonWarriorEntity.this.isSummoning() && super.canContinueToUse(); }
        });

        this.goalSelector.addGoal(3, new WaterAvoidingRandomStrollGoal(this, 0.8D, 0.0001F));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

        // 🌟 跟随君王，召唤期间不可用
        this.goalSelector.addGoal(3, new StayNearKingGoal(this, 1.0D, 9.0D, 6.0D) {
            @Override public boolean canUse() { return !SkeletonWarriorEntity.this.isSummoning() && super.canUse(); }
            @Override public boolean canContinueToUse() { return !SkeletonWarriorEntity.this.isSummoning() && super.canContinueToUse(); }
        });

        // Targeting order: retaliate against whatever hurt it first, then seek the nearest player.
        this.targetSelector.addGoal(0, new TeamHurtByTargetGoal(this, true));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Each configurable attribute falls back to the literal shown when the config value cannot be
     * read; SMITE_RESISTANCE is added with no value and set in the constructor.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warriorMaxHealth, 30.0D))
                .add(Attributes.MOVEMENT_SPEED, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warriorMovementSpeed, 0.33D))
                .add(Attributes.ARMOR, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warriorArmor, 15.0D))
                .add(Attributes.ARMOR_TOUGHNESS, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warriorArmorToughness, 15.0D))
                .add(Attributes.ATTACK_DAMAGE, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warriorAttackDamage, 10.0D))
                .add(Attributes.KNOCKBACK_RESISTANCE, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warriorKnockbackResistance, 0.3D))
                .add(Attributes.FOLLOW_RANGE, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.warriorFollowRange, 25.0D))
                .add(ModAttributes.SMITE_RESISTANCE);
    }

    /**
     * Experience equals max health truncated, so the 30-health fallback gives 30 experience.
     */
    @Override
    protected int getBaseExperienceReward() {
        return (int) this.getMaxHealth();
    }

    @NotNull
    @Override
    protected SoundEvent getHurtSound(@NotNull DamageSource damageSource) {
        return SoundEvents.SKELETON_HURT;
    }

    @NotNull
    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SKELETON_DEATH;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SKELETON_AMBIENT;
    }
}
