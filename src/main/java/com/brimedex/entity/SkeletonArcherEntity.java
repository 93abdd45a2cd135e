/*
 * A hostile skeleton archer with GeckoLib animations, a delayed arrow shot, a summon phase that
 * freezes it, and an aura flag copied from a potion effect. performRangedAttack only arms timers.
 * The server tick counts them down and calls shootArrow when attackDelay reaches zero, and hurt
 * can cancel a shot that has not fired yet. The summon state lives in summonAnimationTimer on the
 * server and in the synced DATA_IS_SUMMONING flag on clients, so isSummoning reads a different
 * source on each side. Damage, knockback and the wrapped movement goals all check it. The server
 * tick also puts each archer into a shared scoreboard team.
 */
package com.brimedex.entity;

import com.brimedex.attribute.ModAttributes;
import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.effect.ModEffects;
import com.brimedex.entity.ai.ArcherAvoidTargetGoal;
import com.brimedex.entity.ai.StayNearKingGoal;
import com.brimedex.entity.ai.TeamHurtByTargetGoal;
import com.brimedex.entity.projectile.CustomArrowEntity;
import com.brimedex.item.ModItems;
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
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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

public class SkeletonArcherEntity extends Monster implements GeoEntity, AuraBearer, RangedAttackMob {
    /**
     * Synced so hasAura gives the same answer on client and server; the server rewrites it every
     * tick from the KINGS_AURA effect.
     */
    private static final EntityDataAccessor<Boolean> DATA_HAS_AURA = SynchedEntityData.defineId(SkeletonArcherEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Clients use this flag for isSummoning, the one-shot summon animation and the dust particles;
     * the server sets it when a summon starts or a save with time left loads, and clears it when
     * the timer runs out.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SUMMONING = SynchedEntityData.defineId(SkeletonArcherEntity.class, EntityDataSerializers.BOOLEAN);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * IDLE and WALK loop and are picked by the predicate each frame; ATTACK, HURT and SUMMON play
     * once and only run when triggered by name.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.skeleton_archer.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.skeleton_archer.walk");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.skeleton_archer.attack");
    private static final RawAnimation HURT = RawAnimation.begin().thenPlay("animation.skeleton_archer.hurt");
    private static final RawAnimation SUMMON = RawAnimation.begin().thenPlay("summon");

    /**
     * Random facing chosen when the summon starts, reapplied on every summoning tick and saved so
     * a reload keeps the same pose.
     */
    private float summonYaw = 0;
    /**
     * Set to 10 by a hit taken outside the summon; while it is positive, performRangedAttack
     * ignores requests.
     */
    private int stunTimer = 0;
    private boolean isHurt = false;
    /**
     * Ticks that isHurt stays true after a hit, 12 in all; meanwhile the predicate leaves the hurt
     * animation playing.
     */
    private int hurtTimer = 0;

    // 攻击逻辑字段
    private LivingEntity attackTarget;
    /**
     * Ticks from the attack request to the arrow, 16 in all. The arrow fires only when tick
     * decrements this to exactly zero, so hurt setting it straight to 0 cancels the shot.
     */
    private int attackDelay = 0;
    /**
     * Length of the attack window, 30 ticks, during which isAttacking blocks the wrapped goals.
     * Hurt does not reset it, so a hit cancels the arrow but the archer still sits out the rest of
     * the window.
     */
    private int attackTotalTimer = 0;
    private boolean isAttacking = false;

    // 必须保留这个防重复变量
    private boolean hasJoinedTeam = false;

    // 召唤动画控制
    private int summonAnimationTimer = 0;
    /**
     * Client guard so the summon animation is triggered once, not on every tick while the synced
     * flag stays true.
     */
    private boolean hasPlayedSummonAnim = false;

    // 粒子效果计时器
    private int particleTick = 0;

    public boolean isAttacking() {
        return isAttacking;
    }

    // 判断是否正在召唤
    public boolean isSummoning() {
        // Only the server counts the timer down, so clients read the synced flag instead.
        if (level().isClientSide) {
            return this.entityData.get(DATA_IS_SUMMONING);
        }
        return summonAnimationTimer > 0;
    }

    // 开始召唤
    public void startSummonAnimation() {
        if (level().isClientSide) return;

        // 40 server ticks of summon, counted down in tick; that is two seconds at the usual 20
        // ticks per second.
        this.summonAnimationTimer = 40;
        // 随机朝向
        summonYaw = this.random.nextFloat() * 360.0F;
        this.setYRot(summonYaw);
        this.setYBodyRot(summonYaw);
        this.setYHeadRot(summonYaw);

        this.entityData.set(DATA_IS_SUMMONING, true);

        // 锁定AI
        this.setTarget(null);
        // Dropping the target, stopping the path and asking for zero speed at the current spot
        // keeps the archer still from the first tick; tick repeats this on every summoning tick.
        this.getNavigation().stop();

        // 锁定移动相关的状态
        getMoveControl().setWantedPosition(getX(), getY(), getZ(), 0.0);
        setDeltaMovement(Vec3.ZERO);
    }

    public SkeletonArcherEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // requireNonNull throws if the entity type's attributes lack SMITE_RESISTANCE, so the type
        // must be registered with createAttributes, which adds it. The base value is then taken
        // from config.
        Objects.requireNonNull(getAttribute(ModAttributes.SMITE_RESISTANCE)).setBaseValue(
                RemainsCaveConfig.COMMON.archerSmiteResistance.get());
    }

    @Override
    public boolean isInvertedHealAndHarm() {
        // Returning true makes healing and harming effects act in reverse on this mob, as on the
        // undead.
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 2 ticks. The three triggerable names must match the strings passed to
        // triggerAnim in this class.
        AnimationController<SkeletonArcherEntity> controller = new AnimationController<>(this, "controller", 2, this::animationPredicate)
                .triggerableAnim("attack", ATTACK)
                .triggerableAnim("hurt", HURT)
                .triggerableAnim("summon", SUMMON);
        controllers.add(controller);
    }

    /**
     * While summoning or hurt the predicate returns CONTINUE without setting an animation, so the
     * triggered one-shot keeps playing and walk or idle does not replace it.
     */
    private PlayState animationPredicate(AnimationState<SkeletonArcherEntity> state) {
        // 1. 召唤动画最优先
        if (isSummoning()) return PlayState.CONTINUE;

        // 2. 受击动画次之
        if (isHurt) return PlayState.CONTINUE;

        if (state.isMoving()) {
            return state.setAndContinue(WALK);
        }

        return state.setAndContinue(IDLE);
    }

    public void triggerAttackAnim() {
        triggerAnim("controller", "attack");
    }

    /**
     * Leads a moving target: it estimates flight time from horizontal distance, moves the target
     * along its current velocity for that time, then aims at that point with extra height.
     */
    private void shootArrow(LivingEntity target) {
        if (level().isClientSide) return;

        // 1. 计算距离
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);

        // 2. 估算飞行时间
        // 箭的初速度 2.0 * 衰减 0.9 = 1.8
        float arrowSpeed = 2.0F;
        // Example: a target 9 blocks away horizontally gives 9 / 1.8 = 5 ticks, so a target moving
        // 0.2 per tick in x is led by 1 block.
        double flightTime = distance / (arrowSpeed * 0.9);

        double arrowDamage = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.archerArrowDamage, 2.3);

        // 3. 预测目标位置 (Prediction)
        Vec3 targetMotion = target.getDeltaMovement();
        double futureX = target.getX() + targetMotion.x * flightTime;
        double futureY = target.getY() + targetMotion.y * flightTime;
        double futureZ = target.getZ() + targetMotion.z * flightTime;

        // 4. 计算发射向量 (发射点 -> 预测点)
        double dxPred = futureX - getX();
        double dzPred = futureZ - getZ();

        // 瞄准目标身体中部，并按水平距离做仰角补偿
        double distancePred = Math.sqrt(dxPred * dxPred + dzPred * dzPred);
        // Aims at half the target's height above its predicted feet, relative to the archer's
        // eyes, plus 0.2 per block of horizontal distance to offset drop. At 10 blocks this raises
        // the aim by 2.0.
        double dyPred = futureY + (target.getBbHeight() * 0.5) - getEyeY() + (distancePred * 0.2);

        ItemStack arrowStack = new ItemStack(ModItems.TOMB_ARROW.get());
        CustomArrowEntity arrow = new CustomArrowEntity(level(), this, arrowStack, null, arrowDamage);

        // Arrows from an archer with the aura are flagged and set burning for 100 ticks.
        if (hasAura()) {
            arrow.setFromAuraArcher(true);
            arrow.setRemainingFireTicks(100);
        }

        arrow.setPos(getX(), getEyeY() - 0.4, getZ());

        // 使用预测的位置向量发射
        arrow.shoot(dxPred, dyPred, dzPred, arrowSpeed, 0.1f);

        level().addFreshEntity(arrow);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.SKELETON_SHOOT, getSoundSource(), 1.0F, 1.0F);
    }

    @Override
    public void performRangedAttack(@NotNull LivingEntity target, float distanceFactor) {
        // Ignored while stunned or summoning. Otherwise it only starts the animation and arms the
        // timers; tick fires the arrow 16 ticks later.
        if (this.stunTimer > 0 || this.isSummoning()) return;

        this.attackTarget = target;
        this.attackDelay = 16;
        this.attackTotalTimer = 30;
        this.isAttacking = true;
        this.triggerAttackAnim();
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
        // The remaining summon ticks are saved so a reload during a summon resumes the freeze.
        tag.putInt("SummonTimer", summonAnimationTimer);
        tag.putBoolean("HasPlayedSummonAnim", hasPlayedSummonAnim);
        tag.putFloat("SummonYaw", summonYaw);
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        summonAnimationTimer = tag.getInt("SummonTimer");
        hasPlayedSummonAnim = tag.getBoolean("HasPlayedSummonAnim");
        summonYaw = tag.getFloat("SummonYaw");


        // Synced data is not restored from these keys, so the flag is set again whenever saved
        // summon time remains.
        if (summonAnimationTimer > 0) {
            this.entityData.set(DATA_IS_SUMMONING, true);
        }
    }

    @Override
    public boolean hasAura() {
        return this.entityData.get(DATA_HAS_AURA);
    }

    public void setHasAura(boolean hasAura) {
        this.entityData.set(DATA_HAS_AURA, hasAura);
    }

    @Override
    public void tick() {
        // 制霸之路：如果锁定创造模式玩家，立刻断开
        if (!level().isClientSide && this.getTarget() instanceof Player player && player.isCreative()) {
            // A creative-mode target is dropped before super.tick runs this tick's AI, so no goal
            // acts on it.
            this.setTarget(null);
            this.setLastHurtByMob(null);
        }

        super.tick();

        if (!level().isClientSide) {
            // 1. 召唤逻辑
            if (summonAnimationTimer > 0) {
                // The flag is cleared on the tick the countdown reaches zero, which unlocks the AI
                // on clients and in isSummoning.
                summonAnimationTimer--;
                if (summonAnimationTimer <= 0) {
                    // 动画结束，解锁
                    this.entityData.set(DATA_IS_SUMMONING, false);
                }
            }

            // 二次锁定 (Double Check)
            // 不仅要锁定朝向，还要锁定位置和速度，防止受击后滑动
            if (isSummoning()) {
                // 锁定旋转
                this.setYRot(summonYaw);
                // Rotation, target, path and velocity are forced again after super.tick, so any
                // turn, path or push from the AI or a hit this tick is undone.
                this.setYBodyRot(summonYaw);
                this.setYHeadRot(summonYaw);

                // 强制清除AI目标
                this.setTarget(null);
                this.getNavigation().stop();

                // 每一帧都重置移动意图和速度，清除击退带来的位移
                getMoveControl().setWantedPosition(getX(), getY(), getZ(), 0.0);
                setDeltaMovement(Vec3.ZERO);
                // 注意：不要在这里设为 hurtMarked = true，防止疯狂发包
            }

            if (stunTimer > 0) stunTimer--;

            // 受击时间控制
            if (hurtTimer > 0) {
                hurtTimer--;
                if (hurtTimer <= 0) isHurt = false;
            }

            // Mirrors the effect every tick, so the flag clears on the first tick after the effect
            // ends.
            boolean aura = hasEffect(ModEffects.KINGS_AURA);
            this.setHasAura(aura);

            // Runs once for each entity object. The flag is not saved, so after a reload the block
            // runs again, but the getTeam check stops a second add. The shared team has friendly
            // fire disabled.
            if (!hasJoinedTeam) {
                Scoreboard scoreboard = level().getScoreboard();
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

            // 3. 攻击逻辑
            if (this.isAttacking && this.attackTarget != null && this.attackTarget.isAlive()) {
                // Faces the target through the whole attack window so the delayed arrow leaves
                // toward it.
                this.getLookControl().setLookAt(this.attackTarget, 30.0F, 30.0F);
            }
            if (this.attackDelay > 0) {
                this.attackDelay--;
                // If the target died or was dropped before the delay ran out, no arrow is fired.
                if (this.attackDelay == 0 && this.attackTarget != null && this.attackTarget.isAlive()) {
                    this.shootArrow(this.attackTarget);
                    this.attackTarget = null;
                }
            }

            if (this.attackTotalTimer > 0) {
                this.attackTotalTimer--;
                // When the window closes, the wrapped goals can start again.
                if (this.attackTotalTimer <= 0) {
                    this.isAttacking = false;
                }
            }
        }

        // 客户端效果
        if (level().isClientSide) {
            boolean summoningFlag = this.entityData.get(DATA_IS_SUMMONING);


            // Runs once per client entity, on the first tick that sees the synced summon flag.
            if (!hasPlayedSummonAnim && summoningFlag) {
                this.triggerAnim("controller", "summon");
                hasPlayedSummonAnim = true;
            }

            if (isSummoning()) {
                // 每tick生成一个粒子
                particleTick++;
                // The counter is at least 1 after the increment, so one particle spawns every
                // summoning tick.
                if (particleTick >= 1) { // 1 = 每tick都生成 (最高密度)
                    particleTick = 0;

                    // 获取脚下方块状态
                    BlockPos belowPos = blockPosition().below();
                    // Uses the block under the feet so the dust matches the ground.
                    BlockState belowState = level().getBlockState(belowPos);

                    level().addParticle(
                            new BlockParticleOption(ParticleTypes.BLOCK, belowState),
                            this.getX(),
                            this.getY() + 0.1,
                            this.getZ(),
                            (this.random.nextDouble() - 0.5) * 0.3,
                            this.random.nextDouble() * 0.2,
                            (this.random.nextDouble() - 0.5) * 0.3);
                }
            }
        }
    }

    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        // While summoning, damage is cut to a fifth, so a 10-point hit deals 2, and the velocity
        // is saved first.
        Vec3 originalVelocity = null;

        // 召唤期间减伤
        if (this.isSummoning()) {
            // 减免伤害，给“无敌”的感觉
            amount *= 0.2f;
            // 记录当前移动速度，防止伤害计算时产生微小位移
            originalVelocity = this.getDeltaMovement();
        }

        // super.hurt can change velocity; after a hit that lands during the summon, the saved
        // velocity is put back.
        boolean hurt = super.hurt(source, amount);
        if (hurt && !level().isClientSide) {

            if (this.isSummoning()) {
                // 恢复速度，确保完全无位移
                if (originalVelocity != null) {
                    this.setDeltaMovement(originalVelocity);
                }
            } else {
                // 触发受击动画
                triggerAnim("controller", "hurt");
                // A hit outside the summon plays the hurt animation, locks the predicate for 12
                // ticks, stuns for 10 and cancels any pending arrow.
                this.isHurt = true;
                this.hurtTimer = 12;
                this.stunTimer = 10;

                // 打断攻击
                this.attackDelay = 0;
                this.attackTarget = null;
            }
        }
        return hurt;
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // 召唤期间不受击退
        if (!isSummoning()) {
            // No knockback at all while summoning.
            super.knockback(strength, x, z);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void registerGoals() {
        // A lower number means higher priority; floating comes first so the archer does not sink.
        this.goalSelector.addGoal(0, new FloatGoal(this));

        // The same 18-block radius sets the goal's attack range and the distance at which the
        // archer stops walking.
        float attackRadius = 18.0F;

        // 2. 远程攻击
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0D,
                ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.archerAttackCooldown, 30), attackRadius) {
            // This goal and the two wrapped below give way while summoning or while an attack
            // window is open, so the archer holds still for the shot.
            @Override
            public boolean canUse() { if (isSummoning()) return false; return !isAttacking && super.canUse(); }
            @Override
            public boolean canContinueToUse() { if (isSummoning()) return false; return !isAttacking && super.canContinueToUse(); }
            @Override
            public void tick() {
                // With the aura, the path is stopped before and after super.tick, so the archer
                // never walks and only shoots. Without it, it walks until within 18 blocks, which
                // is 324 squared.
                if (SkeletonArcherEntity.this.hasAura()) {
                    SkeletonArcherEntity.this.getNavigation().stop();
                    super.tick();
                    SkeletonArcherEntity.this.getNavigation().stop();
                } else {
                    super.tick();
                    LivingEntity target = SkeletonArcherEntity.this.getTarget();
                    if (target != null && SkeletonArcherEntity.this.distanceToSqr(target) <= (attackRadius * attackRadius)) {
                        SkeletonArcherEntity.this.getNavigation().stop();
                    }
                }
            }
        });

        // 3. 躲避近战
        this.goalSelector.addGoal(4, new ArcherAvoidTargetGoal(this) {
            // Avoiding melee has priority 4, after staying near the king at 3, and is wrapped with
            // the same summon and attack checks.
            @Override
            public boolean canUse() { if (isSummoning()) return false; return !isAttacking && super.canUse(); }
            @Override
            public boolean canContinueToUse() { if (isSummoning()) return false; return !isAttacking && super.canContinueToUse(); }
        });

        // 4. 护卫移动
        this.goalSelector.addGoal(3, new StayNearKingGoal(this, 1.0D, 16.0D, 6.0D) {
            @Override
            public boolean canUse() { if (isSummoning()) return false; return !isAttacking && super.canUse(); }
            @Override
            public boolean canContinueToUse() { if (isSummoning()) return false; return !isAttacking && super.canContinueToUse(); }
        });

        // A stroll chance of 0.0001 makes idle wandering very rare.
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8D, 0.0001F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Retaliation against attackers is chosen before the nearest player; the true flag on the
        // player goal requires the player to be in sight.
        this.targetSelector.addGoal(0, new TeamHurtByTargetGoal(this, true));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Each value comes from ConfigHelper.getOrFallback with the literal as the second argument.
     * SMITE_RESISTANCE is added without a value, and the constructor sets its base from config.
     */
    public static AttributeSupplier.@NotNull Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.archerMaxHealth, 30.0))
                .add(Attributes.MOVEMENT_SPEED, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.archerMovementSpeed, 0.35))
                .add(Attributes.ARMOR, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.archerArmor, 6.0))
                .add(Attributes.ARMOR_TOUGHNESS, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.archerArmorToughness, 3.0))
                .add(Attributes.ATTACK_DAMAGE, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.archerAttackDamage, 5.0))
                .add(Attributes.FOLLOW_RANGE, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.archerFollowRange, 25.0))
                .add(ModAttributes.SMITE_RESISTANCE);
    }

    @Override
    protected int getBaseExperienceReward() {
        // XP equals max health cut to an int, so 30 health gives 30 XP.
        return (int) this.getMaxHealth();
    }

    @Override
    protected @NotNull SoundEvent getHurtSound(@NotNull DamageSource damageSourceIn) { return SoundEvents.SKELETON_HURT; }
    @Override
    protected @NotNull SoundEvent getDeathSound() { return SoundEvents.SKELETON_DEATH; }
    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.SKELETON_AMBIENT; }
}
