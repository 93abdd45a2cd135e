/*
 * Makes a skeleton archer back away from its current target, but only while it carries the
 * KINGS_AURA effect and is not mid-attack. canUse stores the target and fires when that target is
 * within 6 blocks. canContinueToUse reuses the stored target and keeps the goal running until the
 * archer is 12 blocks away. tick picks a new flee destination on every tick.
 */
package com.brimedex.entity.ai;

import com.brimedex.effect.ModEffects;
import com.brimedex.entity.SkeletonArcherEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class ArcherAvoidTargetGoal extends Goal {

    private final SkeletonArcherEntity archer;
    private LivingEntity target;

    private static final double SAFE_DISTANCE = 12.0;
    private static final double DANGER_DISTANCE = 6.0;
    private static final double SPEED_MODIFIER = 1.2;

    public ArcherAvoidTargetGoal(SkeletonArcherEntity archer) {
        this.archer = archer;
    }

    @Override
    public boolean canUse() {
        if (this.archer.isAttacking())
            return false;
        if (!this.archer.hasEffect(ModEffects.KINGS_AURA))
            return false;

        this.target = this.archer.getTarget();
        if (this.target == null || !this.target.isAlive())
            return false;

        // Squared distances skip the square root. Fleeing starts under 6 blocks (36) but only ends
        // at 12 (144) in canContinueToUse, so the archer does not flip states at a single
        // boundary.
        double distSq = this.archer.distanceToSqr(this.target);
        return distSq < (DANGER_DISTANCE * DANGER_DISTANCE);
    }

    @Override
    public boolean canContinueToUse() {
        if (this.archer.isAttacking())
            return false;
        if (!this.archer.hasEffect(ModEffects.KINGS_AURA))
            return false;

        if (this.target == null || !this.target.isAlive())
            return false;

        double distSq = this.archer.distanceToSqr(this.target);
        return distSq < (SAFE_DISTANCE * SAFE_DISTANCE);
    }

    @Override
    public void tick() {
        if (this.target == null)
            return;

        Vec3 awayDir = this.archer.position().subtract(this.target.position()).normalize();
        // Searches up to 10 blocks horizontally and 7 vertically for a spot away from the target.
        // If none is found, the archer heads 10 blocks straight along awayDir, which is zero if
        // both stand on the same spot.
        Vec3 fleePos = DefaultRandomPos.getPosAway(this.archer, 10, 7, this.target.position());

        if (fleePos == null) {
            fleePos = this.archer.position().add(awayDir.scale(10.0));
        }

        this.archer.getNavigation().moveTo(fleePos.x, fleePos.y, fleePos.z, SPEED_MODIFIER);
    }

    @Override
    public void stop() {
        this.archer.getNavigation().stop();
    }
}
