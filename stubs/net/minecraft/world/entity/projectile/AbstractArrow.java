// Stand-in for Minecraft's AbstractArrow (plain; only what this mod uses): flies by its velocity,
// hits the first entity box on its path or sticks in the first solid block.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    protected boolean inGround;
    public int shakeTime;
    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level,
                            ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, level);
        setPos(x, y, z);
        this.pickupItemStack = pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon != null ? firedFromWeapon.copy() : null;
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
                            ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItemStack, firedFromWeapon);
        setOwner(owner);
        if (owner instanceof Player) pickup = Pickup.ALLOWED;
    }

    protected abstract ItemStack getDefaultPickupItem();

    public ItemStack getPickupItemStackOrigin() { return pickupItemStack.isEmpty() ? getDefaultPickupItem() : pickupItemStack; }
    public ItemStack getWeaponItem() { return firedFromWeapon; }
    public void setBaseDamage(double damage) { this.baseDamage = damage; }
    public double getBaseDamage() { return baseDamage; }
    public void setCritArrow(boolean crit) { this.critArrow = crit; }
    public boolean isCritArrow() { return critArrow; }

    @Override
    public void tick() {
        super.tick();
        // A stuck arrow stays and is never collected here; Minecraft discards it after 1200 ticks
        // and lets players pick it up as pickup allows.
        if (inGround) {
            if (shakeTime > 0) shakeTime--;
            return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 from = position();
        double length = motion.length();
        int steps = Math.max(1, (int) Math.ceil(length / 0.1));
        boolean hitEntity = false;
        for (int i = 1; i <= steps && !isRemoved(); i++) {
            Vec3 point = from.add(motion.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (!level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty()) {
                setPos(point.x, point.y, point.z);
                setDeltaMovement(Vec3.ZERO);
                inGround = true;
                shakeTime = 7;
                return;
            }
            if (hitEntity) continue;
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().expandTowards(motion).inflate(1.0))) {
                if (target == getOwner() || !target.isAlive() || !target.getBoundingBox().inflate(0.3).contains(point.x, point.y, point.z)) continue;
                onHitEntity(new EntityHitResult(target));
                hitEntity = true;
                break;
            }
        }
        if (isRemoved()) return;
        setPos(from.x + motion.x, from.y + motion.y, from.z + motion.z);
        // Drag is 0.99 even in water, where Minecraft uses 0.6.
        setDeltaMovement(motion.scale(0.99).add(0, -0.05, 0));
    }

    /** Damage is the speed times the base damage, rounded up; a hit arrow is used up. */
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        // The crit flag adds nothing here, whereas Minecraft adds a random bonus to a critical
        // arrow's damage.
        float damage = (float) Math.ceil(Math.min(getDeltaMovement().length() * baseDamage, Integer.MAX_VALUE));
        Entity owner = getOwner();
        if (target.hurt(damageSources().arrow(this, owner != null ? owner : this), damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    /**
     * Only damage is kept, unlike Minecraft, which also saves pickup, crit, ground state, shake
     * and the item.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) { baseDamage = tag.getDouble("damage"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putDouble("damage", baseDamage); }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
