// Stand-in for Minecraft's TargetingConditions (plain; only what this mod uses).
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private double range = -1.0;

    public static TargetingConditions forNonCombat() { return new TargetingConditions(); }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public boolean test(LivingEntity source, LivingEntity target) {
        if (source == target || !target.isAlive()) return false;
        // Plain distance, unlike Minecraft, which scales the range by the target's visibility.
        return range < 0 || source == null || source.distanceToSqr(target) <= range * range;
    }
}
