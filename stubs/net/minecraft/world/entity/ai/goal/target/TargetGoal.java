// Stand-in for Minecraft's TargetGoal (plain; only what this mod uses): keeps a target while it is
// alive, attackable and within follow range, and sets it back on the mob while it does.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    /**
     * mustReach is ignored here; Minecraft's goal then also checks that the target can be reached.
     */
    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    protected static boolean canAttack(Mob mob, LivingEntity target) {
        if (target == null || !target.isAlive() || mob.isAlliedTo(target)) return false;
        return !(target instanceof Player player) || !player.isCreative() && !player.isSpectator();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget() != null ? mob.getTarget() : targetMob;
        if (!canAttack(mob, target)) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        mob.setTarget(target);
        return true;
    }

    @Override
    public void start() { }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}
