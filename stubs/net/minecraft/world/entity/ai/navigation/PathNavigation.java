// Stand-in for Minecraft's PathNavigation (plain; only what this mod uses): no path finding; the mob
// heads straight for its goal.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Always succeeds, where Minecraft returns false when no path to the spot is found.
     */
    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.goal = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speedModifier); }

    public boolean isDone() { return goal == null; }

    public void stop() {
        goal = null;
        mob.getMoveControl().stop();
    }

    public void tick() {
        if (goal == null) return;
        double dx = goal.x - mob.getX(), dz = goal.z - mob.getZ();
        if (dx * dx + dz * dz < 0.25) stop();
        else mob.getMoveControl().setWantedPosition(goal.x, goal.y, goal.z, speedModifier);
    }
}
