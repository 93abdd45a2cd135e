/*
 * Defines a GeckoLib-animated arrow for the tomb arrow entity type. When the arrow is shot, its
 * speed is scaled by the weapon that fired it. Hits between mobs on the same team are ignored. On
 * the client, a wobble after landing is tracked in clientShakeTime and exposed through getShake,
 * getShakeTime and isInGround. Picking the arrow up gives a fresh tomb arrow item.
 */
package com.brimedex.entity.projectile;

import com.brimedex.entity.ModEntities;
import com.brimedex.item.ModItems;
import com.brimedex.item.custom.TombBowItem;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CustomArrowEntity extends AbstractArrow implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Client-side countdown copied from shakeTime while the arrow is lodged in the ground. tick
     * lowers it by one each client tick and sets it to zero while the arrow is flying.
     */
    public int clientShakeTime;

    /**
     * Constructor in the shape an EntityType factory uses. It leaves base damage at the superclass
     * default.
     */
    public CustomArrowEntity(EntityType<? extends AbstractArrow> entityType, Level level) {
        super(entityType, level);

    }

    /**
     * Builds an arrow owned by the given shooter. pickupItemStack is what a player gets back.
     * firedFromWeapon may be null and is what shoot later checks.
     */
    public CustomArrowEntity(Level level, LivingEntity livingEntity,
                         ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon, double baseDamage) {
        super(ModEntities.TOMB_ARROW.get(), livingEntity, level, pickupItemStack, firedFromWeapon);
        this.setBaseDamage(baseDamage);
    }

    public CustomArrowEntity(Level level, double x, double y, double z,
                         ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon, double baseDamage) {
        super(ModEntities.TOMB_ARROW.get(), x, y, z, level, pickupItemStack, firedFromWeapon);
        this.setBaseDamage(baseDamage);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the client tracks the wobble countdown, so the server never changes clientShakeTime
        // here.
        if (this.level().isClientSide) {
            if (this.inGround) {
                if (this.clientShakeTime > 0) {
                    this.clientShakeTime--;
                } else if (this.shakeTime > 0) {
                    this.clientShakeTime = this.shakeTime;
                }
            } else {
                this.clientShakeTime = 0;
            }
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity hit = result.getEntity();

        // Arrows shot by a mob pass through mobs on the same team
        if (this.getOwner() instanceof Mob owner && hit instanceof Mob other) {
            // Only the owner's team is null-checked. A target with no team never equals a real
            // team, so it is hit normally. Returning before the superclass call means the hit
            // deals no damage.
            if (owner.getTeam() != null && owner.getTeam().equals(other.getTeam())) {
                return;
            }
        }

        super.onHitEntity(result);
    }

    @Override
    protected @NotNull ItemStack getDefaultPickupItem() {
        // Returns a new stack on each call, so a caller can change it without affecting other
        // arrows.
        return new ItemStack(ModItems.TOMB_ARROW.get());
    }


    @Override
    public void shoot(double pX, double pY, double pZ, float velocity, float inaccuracy) {
        // Any weapon other than a tomb bow cuts the speed by a fifth; for example, velocity 3.0
        // becomes 2.4. With no weapon recorded, the speed is unchanged.
        float modifiedVelocity = velocity;

        ItemStack weapon = this.getWeaponItem();
        if (weapon != null) {
            if (!(weapon.getItem() instanceof TombBowItem)) {
                modifiedVelocity *= 0.8F;
            }
        }
        super.shoot(pX, pY, pZ, modifiedVelocity, inaccuracy);
    }

    /**
     * Returns a sine wobble. The amplitude is shakeTime capped at 10, times 0.2, so shakeTime 7
     * gives 1.4 and any value from 10 up gives 2.0. The phase advances half a radian per tick and
     * is interpolated by partialTicks.
     */
    public float getShake(float partialTicks) {
        if (this.shakeTime <= 0) {
            return 0.0F;
        }

        float maxShake = 10.0F;
        float shakeAmplitude = Math.min(this.shakeTime, (int) maxShake) * 0.2F;

        float phase = (this.tickCount + partialTicks) * 0.5F;
        return shakeAmplitude * Mth.sin(phase);
    }

    public int getShakeTime() {
        return this.shakeTime;
    }

    public boolean isInGround() {
        return this.inGround;
    }

    private boolean fromAuraArcher = false;

    public void setFromAuraArcher(boolean fromAuraArcher) {
        this.fromAuraArcher = fromAuraArcher;
    }


    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller that always continues and sets no animation itself.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> PlayState.CONTINUE));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
