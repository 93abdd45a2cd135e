// Stand-in for Minecraft's MoveControl (plain; only what this mod uses): walks straight toward the
// wanted position at the mob's movement speed and turns the mob that way.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    private final Mob mob;
    private double wantedX;
    private double wantedZ;
    private double speedModifier;
    private boolean moving;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * y is ignored here; Minecraft uses it to decide on jumping.
     */
    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        this.moving = speedModifier > 0.0;
    }

    public void stop() { moving = false; }

    public void tick() {
        if (!moving) return;
        moving = false;
        double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0E-4) return;
        double step = Math.min(dist, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mob.setDeltaMovement(dx / dist * step, mob.getDeltaMovement().y, dz / dist * step);
        mob.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
    }
}
