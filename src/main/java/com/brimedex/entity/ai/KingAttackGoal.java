/*
 * Runs the skeleton king's melee attack. The king chases its target and, once in reach, starts a
 * swing whose damage lands later on every hostile creature inside a wide forward arc. Each tick,
 * tick advances three counters (cooldown, animation lock, damage delay), resolves a pending
 * strike, and then either moves or starts a new swing. The swing direction is captured once at
 * trigger time in attackForward and read when the delay expires. Enrage shortens both the cooldown
 * and the animation lock through getCurrentCooldown.
 */
package com.brimedex.entity.ai;

import com.brimedex.entity.SkeletonKingEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class KingAttackGoal extends Goal {

    private final SkeletonKingEntity king;
    private final double speedModifier;
    private final int baseAttackCooldown;
    private final int attackDelay;
    private int ticksSinceLastAttack;
    private int animationRemaining;
    private boolean attackTriggered;
    private int damageDelayCounter;
    private LivingEntity target;
    private float attackYaw;
    /**
     * The arc spans 112.5 degrees either side of attackForward, 225 degrees in all. Its cosine is
     * about -0.383, so targets slightly behind the king's flanks still count.
     */
    private static final float HALF_ANGLE = 112.5F;
    private Vec3 attackForward; // 固定方向

    public KingAttackGoal(SkeletonKingEntity king, double speedModifier, int attackCooldownTicks, int attackDelayTicks) {
        this.king = king;
        this.speedModifier = speedModifier;
        this.baseAttackCooldown = attackCooldownTicks;
        this.attackDelay = attackDelayTicks;
        this.ticksSinceLastAttack = baseAttackCooldown;
        this.animationRemaining = 0;
        this.attackTriggered = false;
        this.damageDelayCounter = 0;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private int getCurrentCooldown() {
        int cooldown = baseAttackCooldown;
        if (king.isEnraged()) {
            // For example, a 40-tick base becomes 30 when enraged; the cast drops any fraction.
            cooldown = (int)(cooldown * 0.75); // 减少25%
        }
        return cooldown;
    }

    @Override
    public boolean canUse() {
        LivingEntity target = king.getTarget();
        if (target != null && target.isAlive()) {
            this.target = target;
            return true;
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        return target != null && target.isAlive() && king.isAlive() && king.distanceToSqr(target) < 100.0;
    }

    @Override
    public void tick() {
        // 冷却递增
        if (ticksSinceLastAttack < getCurrentCooldown()) ticksSinceLastAttack++;

        // 动画倒计时
        if (animationRemaining > 0) animationRemaining--;

        // 伤害延迟处理
        if (damageDelayCounter > 0) {
            damageDelayCounter--;
            // Damage fires on the tick the counter reaches exactly zero, which is attackDelay
            // ticks after the swing started.
            if (damageDelayCounter == 0) {
                // 延迟结束，执行范围攻击
                double reach = king.getBbWidth() * 2.0F + 1.0; // 增加一点范围
                double reachSq = reach * reach;
                AABB area = king.getBoundingBox().inflate(reach);
                List<LivingEntity> entities = king.level().getEntitiesOfClass(LivingEntity.class, area,
                        e -> e != king && e.isAlive() && !king.isAlliedTo(e) && king.distanceToSqr(e) <= reachSq && king.hasLineOfSight(e));

                double cosHalfAngle = Math.cos(Math.toRadians(HALF_ANGLE));
                List<LivingEntity> affectedEntities = new ArrayList<>();
                for (LivingEntity entity : entities) {
                    Vec3 toTarget = entity.position().subtract(king.position());
                    // Height is dropped before normalising, so the arc test is purely horizontal.
                    // An entity on the king's exact spot gives a zero vector and a dot of 0, so it
                    // is still hit.
                    toTarget = new Vec3(toTarget.x, 0, toTarget.z).normalize();
                    double dot = attackForward.dot(toTarget);
                    if (dot >= cosHalfAngle) {
                        affectedEntities.add(entity);
                    }
                }

                if (!affectedEntities.isEmpty()) {
                    int count = affectedEntities.size();
                    float baseDamage = 20.0F;
                    // Total damage grows with the square root of the count rather than linearly:
                    // one target takes 20, while four take 10 each.
                    float damagePerTarget = (float)(baseDamage / Math.sqrt(count));
                    for (LivingEntity entity : affectedEntities) {
                        entity.hurt(king.damageSources().mobAttack(king), damagePerTarget);
                        // 击中音效
                        king.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                                SoundEvents.PLAYER_ATTACK_CRIT, entity.getSoundSource(), 1.0F, 1.0F);
                    }
                }
                attackTriggered = false;
            }
        }

        if (target == null) return;

        // 视线跟随
        king.getLookControl().setLookAt(target, 30.0F, 30.0F);

        double distanceSq = king.distanceToSqr(target);
        double attackReachSq = getAttackReachSq(target);

        if (distanceSq <= attackReachSq) {
            king.getNavigation().stop();

            // A new swing needs the cooldown elapsed, no strike pending and the animation lock
            // expired. The lock is set to the same length as the cooldown.
            if (ticksSinceLastAttack >= getCurrentCooldown() && !attackTriggered && animationRemaining == 0) {
                // 计算固定的攻击方向（基于当前朝向）
                float yaw = king.getYRot();
                double rad = Math.toRadians(yaw);
                // Yaw 0 maps to +Z and yaw 90 to -X, following Minecraft's facing convention.
                attackForward = new Vec3(-Math.sin(rad), 0, Math.cos(rad)).normalize();

                // 触发攻击动画
                king.triggerAttackAnim();
                attackTriggered = true;
                animationRemaining = getCurrentCooldown(); // 动画长度
                damageDelayCounter = attackDelay; // 伤害延迟

                ticksSinceLastAttack = 0;
            }
        } else {
            king.getNavigation().moveTo(target, speedModifier);
        }
    }

    @Override
    public void stop() {
        this.target = null;
        this.king.getNavigation().stop();
        this.attackTriggered = false;
        this.damageDelayCounter = 0;
    }

    private double getAttackReachSq(LivingEntity target) {
        double reach = king.getBbWidth() * 2.0F + target.getBbWidth();
        return reach * reach;
    }
}
