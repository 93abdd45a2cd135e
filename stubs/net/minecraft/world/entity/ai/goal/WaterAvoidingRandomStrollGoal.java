// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (plain; only what this mod uses).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        // probability is ignored and water is not avoided, unlike Minecraft's goal.
        super(mob, speedModifier, 120);
    }
}
