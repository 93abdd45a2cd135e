/*
 * Base for GeckoLib-animated hostile mobs that pass through a summon phase in which they stand
 * still, hold no target, take one fifth of incoming damage and ignore knockback. The server owns
 * the phase: startSummonAnimation starts a 40-tick timer and sets a synced flag, and tick counts
 * the timer down and clears the flag at zero. Clients watch the flag and fire the summon animation
 * once per phase. isSummoning reads the timer on the server and the flag on the client, so both
 * sides apply the same rules.
 */
package com.brimedex.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class AbstractSkeletonEntity extends Monster implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    protected static final RawAnimation SUMMON_ANIM = RawAnimation.begin().thenPlay("summon");
    private static final EntityDataAccessor<Boolean> DATA_IS_SUMMONING =
            SynchedEntityData.defineId(AbstractSkeletonEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Remaining server ticks of the summon phase, where 0 means not summoning; the client never
     * changes it.
     */
    protected int summonAnimationTimer = 0;
    // 用於客戶端，追蹤動畫是否已觸發，防止重複播放
    private boolean summonAnimationStarted = false;
    public AbstractSkeletonEntity(EntityType<? extends Monster> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_IS_SUMMONING, false);
    }

    public void startSummonAnimation() {
        // Only the server starts the phase; clients learn of it through the synced flag.
        if (this.level().isClientSide) return;
        this.summonAnimationTimer = 40;
        this.entityData.set(DATA_IS_SUMMONING, true);
        this.setTarget(null);
        this.getNavigation().stop();
        // Pinning the wanted position to the current spot at speed 0, together with zero velocity,
        // keeps the mob from drifting.
        this.getMoveControl().setWantedPosition(this.getX(), this.getY(), this.getZ(), 0.0);
        this.setDeltaMovement(Vec3.ZERO);
    }

    @Override
    public void tick() {
        super.tick();

        // 服務端邏輯
        if (!this.level().isClientSide) {
            if (this.summonAnimationTimer > 0) {
                this.summonAnimationTimer--;
                // Example: after startSummonAnimation sets 40, the flag is cleared on the 40th
                // server tick, when the counter reaches 0.
                if (this.summonAnimationTimer <= 0) {
                    this.entityData.set(DATA_IS_SUMMONING, false);
                }
            }

            // Repeated every tick so any target, path or motion that AI goals set during the phase
            // is undone.
            if (this.isSummoning()) {
                this.setTarget(null);
                this.getNavigation().stop();
                this.getMoveControl().setWantedPosition(this.getX(), this.getY(), this.getZ(), 0.0);
                this.setDeltaMovement(Vec3.ZERO);
            }
        }

        // 客戶端動畫觸發邏輯
        if (this.level().isClientSide) {
            boolean isSummonFlagSet = this.entityData.get(DATA_IS_SUMMONING);

            // 當服務端設置標誌為true，且我們尚未開始動畫時，觸發一次動畫
            if (isSummonFlagSet && !this.summonAnimationStarted) {
                this.triggerAnim("controller", "summon"); // "summon" 必須是 registerControllers 中定義的名字
                this.summonAnimationStarted = true;
            }
            // 當服務端重置標誌為false時，重置客戶端的狀態為下一次做準備
            else if (!isSummonFlagSet && this.summonAnimationStarted) {
                this.summonAnimationStarted = false;
            }
        }
    }

    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        if (this.isSummoning()) {
            // Example: a hit of 10 during the phase arrives as 2.
            amount *= 0.2F;
        }
        return super.hurt(source, amount);
    }

    @Override
    public void knockback(double strength, double x, double z) {
        if (!this.isSummoning()) {
            super.knockback(strength, x, z);
        }
    }

    /**
     * The timer lives only on the server, so clients rely on the synced flag.
     */
    public boolean isSummoning() {
        if (this.level().isClientSide) {
            return this.entityData.get(DATA_IS_SUMMONING);
        } else {
            return this.summonAnimationTimer > 0;
        }
    }

    public abstract void registerControllers(AnimatableManager.ControllerRegistrar controllers);
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
    /**
     * During the phase any new target becomes null, so AI goals cannot give the mob a target until
     * the timer runs out.
     */
    @Override public void setTarget(LivingEntity target) {
        if (!this.isSummoning()) {
            super.setTarget(target);
        } else {
            super.setTarget(null);
        }
    }

}
