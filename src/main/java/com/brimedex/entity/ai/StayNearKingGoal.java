/*
 * Moves a mob toward the nearest living skeleton king within 32 blocks. It starts when farther
 * than maxDistance and re-paths every tick until within minDistance, then halts navigation. The
 * king lookup is cached and repeated only every 40–59 canUse calls.
 */
package com.brimedex.entity.ai;

import com.brimedex.entity.SkeletonKingEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class StayNearKingGoal extends Goal {
    private final Mob mob;
    private SkeletonKingEntity king;
    private final double speedModifier;
    private final double maxDistance;
    private final double minDistance;
    private int findKingTimer = 0;

    public StayNearKingGoal(Mob mob, double speedModifier, double maxDistance, double minDistance) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.maxDistance = maxDistance;
        this.minDistance = minDistance;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Ищем короля рядом раз в 2-3 секунды
        if (--findKingTimer <= 0) {
            // The timer starts at 0, so the first call searches immediately; a king lost between
            // searches stays null until the next one.
            findKingTimer = 40 + mob.getRandom().nextInt(20); // 40-59 тиков
            king = mob.level().getNearestEntity(SkeletonKingEntity.class, TargetingConditions.forNonCombat().range(32), mob, mob.getX(), mob.getY(), mob.getZ(), mob.getBoundingBox().inflate(32));
        }
        if (king == null || !king.isAlive()) return false;
        double distSq = mob.distanceToSqr(king);
        // The gap between the two distances gives hysteresis. For example, with a maximum of 10
        // and a minimum of 4, the mob starts beyond 10 and keeps moving until within 4.
        return distSq > maxDistance * maxDistance;
    }

    @Override
    public boolean canContinueToUse() {
        if (king == null || !king.isAlive()) return false;
        double distSq = mob.distanceToSqr(king);
        return distSq > minDistance * minDistance;
    }

    @Override
    public void start() {
        // canUse just confirmed the king is non-null and alive.
        mob.getNavigation().moveTo(king, speedModifier);
    }

    @Override
    public void tick() {
        if (king != null && king.isAlive()) {
            // The path is reissued every tick so it follows a king that keeps moving.
            mob.getNavigation().moveTo(king, speedModifier);
        }
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}
