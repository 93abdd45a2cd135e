// Stand-in for Minecraft's DefaultRandomPos (plain; only what this mod uses): a random spot in the
// half space facing away from a position, on the mob's own level.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    /**
     * yRange is ignored and the spot keeps the mob's height; Minecraft's also varies it
     * vertically.
     */
    public static Vec3 getPosAway(PathfinderMob mob, int radius, int yRange, Vec3 avoid) {
        Vec3 away = mob.position().subtract(avoid);
        for (int attempt = 0; attempt < 10; attempt++) {
            double x = mob.getRandom().nextInt(2 * radius + 1) - radius;
            double z = mob.getRandom().nextInt(2 * radius + 1) - radius;
            if (x * away.x + z * away.z > 0) return new Vec3(mob.getX() + x, mob.getY(), mob.getZ() + z);
        }
        return null;
    }
}
