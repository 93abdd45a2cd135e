/*
 * Drives a melee mob toward its target and lands a hit after a wind-up delay. Each tick, tick
 * first honours a warrior's stun, then advances the cooldown counter and any pending hit. After
 * that it either walks toward the target or, when in reach, stops and may start a new attack. The
 * cooldown counter, the pending flag and the delay counter carry state between ticks. A new attack
 * needs the cooldown elapsed and no hit pending, and only a SkeletonWarriorEntity starts one.
 */
package com.brimedex.entity.ai;

import com.brimedex.entity.SkeletonWarriorEntity;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class CustomAttackGoal extends Goal {

    private final PathfinderMob mob;
    private final double speedModifier;
    private final int attackCooldown;
    private final int attackDelayTicks;
    private int ticksSinceLastAttack;
    private int delayCounter;
    private boolean attackTriggered;
    private LivingEntity target;

    public CustomAttackGoal(PathfinderMob mob, double speedModifier, int attackCooldownTicks, int attackDelayTicks) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.attackCooldown = attackCooldownTicks;
        this.attackDelayTicks = attackDelayTicks;
        // Starting the counter full lets the first attack fire as soon as the target is in reach.
        this.ticksSinceLastAttack = attackCooldown;
        this.delayCounter = 0;
        this.attackTriggered = false;
        // 允许 LOOK 和 MOVE 标志同时存在
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.mob.getTarget();
        if (target != null && target.isAlive()) {
            this.target = target;
            return true;
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // 100.0 is 10 blocks squared. Beyond that distance, or once either side dies, the goal
        // ends and stop clears the target.
        return this.target != null && this.target.isAlive() && this.mob.isAlive() && this.mob.distanceToSqr(this.target) < 100.0;
    }

    @Override
    public void tick() {
        // 如果被震晕，取消待执行的攻击并跳过本次的攻击与移动逻辑
        if (this.mob instanceof SkeletonWarriorEntity warrior && warrior.isStunned()) {
            this.attackTriggered = false;
            this.delayCounter = 0;
            return;
        }

        // 更新攻击冷却计数器
        if (this.ticksSinceLastAttack < this.attackCooldown) {
            this.ticksSinceLastAttack++;
        }

        // 处理攻击动画延迟
        if (this.attackTriggered) {
            // With a delay of d ticks, the counter runs down over d ticks and the hit lands on the
            // next tick, d+1 ticks after the animation started.
            if (this.delayCounter > 0) {
                this.delayCounter--;
            } else {
                // 延迟结束，执行攻击
                if (this.target != null && this.target.isAlive() && this.mob.distanceToSqr(this.target) <= getAttackReachSq(this.target)) {
                    this.mob.doHurtTarget(this.target);
                    // 攻击音效
                    this.mob.level().playSound(null, this.mob.getX(), this.mob.getY(), this.mob.getZ(),
                            SoundEvents.PLAYER_ATTACK_STRONG, this.mob.getSoundSource(), 1.0F, 1.0F);
                }
                this.attackTriggered = false;
            }
        }

        if (this.target == null) return;

        // 视线控制：总是看向目标
        this.mob.getLookControl().setLookAt(this.target, 30.0F, 30.0F);

        double distanceSq = this.mob.distanceToSqr(this.target);
        if (distanceSq <= getAttackReachSq(this.target)) {
            // 在攻击范围内：停止导航，尝试攻击
            this.mob.getNavigation().stop();

            // 检查冷却时间，且当前没有正在播放的攻击动画延迟
            if (this.ticksSinceLastAttack >= this.attackCooldown && !this.attackTriggered) {
                if (this.mob instanceof SkeletonWarriorEntity warrior) {
                    // 触发动画
                    warrior.triggerAttackAnim();
                    // 设置延迟伤害
                    this.attackTriggered = true;
                    this.delayCounter = this.attackDelayTicks;
                    this.ticksSinceLastAttack = 0; // 立即清零冷却
                }
            }
        } else {
            // 不在范围内：移动向目标
            this.mob.getNavigation().moveTo(this.target, this.speedModifier);
        }
    }

    @Override
    public void stop() {
        this.target = null;
        this.mob.getNavigation().stop();
        this.attackTriggered = false;
    }

    /**
     * Reach is twice the mob's width plus the target's width plus 0.25. For two 0.6-wide bodies
     * that is 2.05, compared as 4.2025 against the squared distance.
     */
    private double getAttackReachSq(LivingEntity target) {
        double extraRange = 0.25;
        double reach = this.mob.getBbWidth() * 2.0F + target.getBbWidth() + extraRange;
        return reach * reach;
    }
}
