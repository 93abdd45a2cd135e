// Stand-in for Minecraft's FloatGoal (plain; only what this mod uses): there is no water here.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {
    }

    /**
     * Never runs, unlike Minecraft's.
     */
    @Override
    public boolean canUse() { return false; }
}
