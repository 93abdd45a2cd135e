/*
 * Gives the skeleton king a charge attack. It starts when the target is 6 to 12 blocks away, the
 * king is not summoning and its dash cooldown is zero. The king winds up, drives forward along a
 * fixed horizontal line hurting and shoving whatever is ahead, then recovers. phase (0 idle, 1
 * wind-up, 2 dash, 3 recovery) and phaseTimer form a state machine advanced by tick, and the goal
 * runs only while both are non-zero. The dash cooldown is stored on the king and is set when a
 * dash finishes or halved by an interrupted stop.
 */
package com.brimedex.entity.ai;

import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.entity.SkeletonKingEntity;
import com.brimedex.util.ConfigHelper;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class KingDashGoal extends Goal {

    private final SkeletonKingEntity king;
    private LivingEntity target;
    private int phaseTimer = 0;
    private int phase = 0;
    private Vec3 dashDirection;

    private final int windupTicks;
    private final int dashTicks;
    private final int recoveryTicks;
    private final double dashSpeed;
    private final int baseCooldownTicks;
    private final float dashDamage;

    public KingDashGoal(SkeletonKingEntity king) {
        this.king = king;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        // Timings, speed, cooldown and damage are read once here; each second argument is the
        // fallback handed to getOrFallback.
        this.windupTicks = ConfigHelper.getOrFallback(
                () -> RemainsCaveConfig.COMMON.dashWindupTicks.get(), 5);
        this.dashTicks = ConfigHelper.getOrFallback(
                () -> RemainsCaveConfig.COMMON.dashTicks.get(), 3);
        this.recoveryTicks = ConfigHelper.getOrFallback(
                () -> RemainsCaveConfig.COMMON.dashRecoveryTicks.get(), 7);
        this.dashSpeed = ConfigHelper.getOrFallback(
                () -> RemainsCaveConfig.COMMON.dashSpeed.get(), 3.0);
        this.baseCooldownTicks = ConfigHelper.getOrFallback(
                () -> RemainsCaveConfig.COMMON.dashCooldown.get(), 160);
        this.dashDamage = ConfigHelper.getOrFallback(
                () -> RemainsCaveConfig.COMMON.dashDamage.get(), 25.0).floatValue();
    }

    @Override
    public boolean canUse() {
        if (king.isSummoning()) return false;
        target = king.getTarget();
        if (target == null || !target.isAlive()) return false;
        double distSq = king.distanceToSqr(target);
        // 36 and 144 are 6 and 12 blocks squared.
        return distSq > 36 && distSq < 144 && king.getDashCooldown() == 0;
    }

    @Override
    public boolean canContinueToUse() {
        return phase != 0 && phaseTimer > 0;
    }

    @Override
    public void start() {
        if (target == null) return;
        double dx = target.getX() - king.getX();
        double dz = target.getZ() - king.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        // A target in the king's own column leaves phase at 0, so canContinueToUse fails at once
        // and the dash never begins.
        if (len < 0.01) return;
        dashDirection = new Vec3(dx / len, 0, dz / len);
        phase = 1;
        phaseTimer = windupTicks;
        king.triggerDashAnim();
        king.setDashing(true);
    }

    @Override
    public void tick() {
        if (phase == 0) return;
        // The timer drops before the phase checks. So a 5-tick wind-up switches to the dash on its
        // fifth tick, and the following tick is the first with movement.
        phaseTimer--;
        if (target != null) {
            king.getLookControl().setLookAt(target, 30, 30);
        }
        switch (phase) {
            case 1:
                if (phaseTimer <= 0) {
                    phase = 2;
                    phaseTimer = dashTicks;
                }
                break;
            case 2:
                king.setDeltaMovement(
                        dashDirection.x * dashSpeed,
                        king.getDeltaMovement().y,
                        dashDirection.z * dashSpeed
                );
                hurtEntitiesInFront();
                // 冲刺第一刻播放音效（计时器已在本刻递减）
                if (phaseTimer == dashTicks - 1) {
                    king.level().playSound(null, king.getX(), king.getY(), king.getZ(),
                            SoundEvents.PLAYER_ATTACK_SWEEP, king.getSoundSource(), 1.0F, 1.0F);
                }
                if (phaseTimer <= 0) {
                    phase = 3;
                    phaseTimer = recoveryTicks;
                    // Horizontal speed is zeroed so the king does not coast through recovery;
                    // vertical motion is kept.
                    king.setDeltaMovement(0, king.getDeltaMovement().y, 0);
                }
                break;
            case 3:
                if (phaseTimer <= 0) {
                    phase = 0;
                    king.setDashCooldown(getCurrentCooldown());
                }
                break;
        }
    }

    @Override
    public void stop() {
        // A dash interrupted mid-way reaches here with a non-zero phase. It costs half the
        // cooldown, for example 80 ticks from 160, unless a cooldown is already running.
        if (phase != 0 && king.getDashCooldown() == 0) {
            king.setDashCooldown(getCurrentCooldown() / 2);
        }
        phase = 0;
        phaseTimer = 0;
        king.setDeltaMovement(0, king.getDeltaMovement().y, 0);
        king.setDashing(false);
    }

    private int getCurrentCooldown() {
        int cooldown = baseCooldownTicks;
        if (king.isEnraged()) {
            cooldown = (int)(cooldown * 0.75);
        }
        return cooldown;
    }

    private void hurtEntitiesInFront() {
        Vec3 front = dashDirection.scale(3.0);
        // The hitbox is the king's box stretched 3 blocks along the dash, then grown 1 block
        // sideways and 0.5 vertically. It is checked again on every dash tick.
        AABB area = king.getBoundingBox().expandTowards(front).inflate(1.0, 0.5, 1.0);
        List<LivingEntity> entities = king.level().getEntitiesOfClass(LivingEntity.class, area, e ->
                e != king && e.isAlive() && !king.isAlliedTo(e)
        );
        for (LivingEntity entity : entities) {
            entity.hurt(king.damageSources().mobAttack(king), dashDamage);
            // 受击音效
            king.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.IRON_GOLEM_DAMAGE, entity.getSoundSource(), 1.0F, 1.0F);
            // Adds a horizontal push of 1.5 away from the king plus 0.2 upward. An entity at the
            // king's exact position gets only the upward part.
            Vec3 knockback = entity.position().subtract(king.position()).normalize().scale(1.5);
            entity.setDeltaMovement(entity.getDeltaMovement().add(knockback.x, 0.2, knockback.z));
        }
    }
}
