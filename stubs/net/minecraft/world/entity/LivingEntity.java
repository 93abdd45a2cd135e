// Stand-in for Minecraft's LivingEntity (plain; only what this mod uses): health and the damage path
// with its NeoForge events, attributes and equipment modifiers, effects, item use, and plain
// movement (velocity, friction, gravity onto solid blocks).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public int invulnerableTime;
    protected float lastHurt;
    public int hurtTime;
    public int deathTime;
    protected boolean dead;
    protected int noActionTime;
    public float yHeadRot;
    public float yBodyRot;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }

    // ---- attributes ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute.value()); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return instance.getValue();
    }

    // ---- health and damage ----

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public void heal(float amount) {
        // No LivingHealEvent is posted here, unlike NeoForge.
        if (health > 0.0F) setHealth(health + amount);
    }

    /**
     * Always false here, even for undead, where Minecraft gives true.
     */
    public boolean isInvertedHealAndHarm() { return false; }

    /**
     * Posts LivingIncomingDamageEvent; within the invulnerability window only the part above the
     * last hit lands (a nested hit of the same size is refused); then LivingDamageEvent.Pre, the
     * health loss, LivingDamageEvent.Post, and death at zero health.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No knockback, hurt sound or shield blocking happens here, unlike Minecraft's hurt.
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            actuallyHurt(source, extra);
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
            actuallyHurt(source, amount);
        }
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Health drops by the full amount here; Minecraft first takes off armour, resistance,
     * enchantment protection and absorption.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        float damage = pre.getNewDamage();
        if (damage <= 0.0F) return;
        setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, damage));
    }

    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (level() instanceof ServerLevel serverLevel) dropAllDeathLoot(serverLevel, source);
    }

    /** Drops the experience reward where the entity stands. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Drops only experience, and always; Minecraft also drops loot-table items and equipment,
        // and gives experience only after a recent player hit.
        int experience = getBaseExperienceReward();
        if (experience > 0) ExperienceOrb.award(level, position(), experience);
    }

    protected int getBaseExperienceReward() { return 0; }

    /**
     * Both give null here; Minecraft defaults to the generic hurt and death sounds.
     */
    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setNoActionTime(int ticks) { this.noActionTime = ticks; }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0 - push.x, onGround ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - push.z);
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any effect of the same kind here; Minecraft may refuse the effect and merges it
        // with the old one instead.
        activeEffects.put(effect.getEffect().value(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect.value()) != null; }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    // ---- equipment ----

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        // Only armour items get their own slot here; other wearables such as elytra and shields go
        // to the main hand, unlike Minecraft.
        return stack.getItem() instanceof ArmorItem armor ? armor.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    /** Takes the modifiers of stacks that left a slot off and puts those of the new stacks on. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.matches(before, now)) continue;
            before.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) instance.removeModifier(modifier.id());
            });
            now.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) {
                    instance.removeModifier(modifier.id());
                    instance.addTransientModifier(modifier);
                }
            });
            lastEquipment.put(slot, now.copy());
        }
    }

    // ---- using items ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // No LivingEntityUseItemEvent.Start is posted here, unlike NeoForge.
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    /** Posts LivingEntityUseItemEvent.Stop; unless it is cancelled the item's releaseUsing runs. */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) {
            LivingEntityUseItemEvent.Stop stop = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, useItem, useItemRemaining));
            if (!stop.isCanceled()) useItem.releaseUsing(level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    // ---- sight ----

    public boolean hasLineOfSight(Entity other) {
        // There is no 128-block distance limit here, unlike Minecraft.
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            detectEquipmentUpdates();
            for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
                if (!effect.tick()) activeEffects.remove(effect.getEffect().value());
            }
        }
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        // Running out of use time releases the item here; Minecraft instead finishes it through
        // finishUsingItem and LivingEntityUseItemEvent.Finish.
        if (isUsingItem() && --useItemRemaining <= 0) releaseUsingItem();
        aiStep();
        if (isDeadOrDying() && !(this instanceof Player) && ++deathTime >= 20) remove(RemovalReason.KILLED);
    }

    protected void aiStep() {
        travel();
    }

    /** Moves by the velocity, lands on solid blocks, and lets the velocity decay. */
    protected void travel() {
        Vec3 motion = getDeltaMovement();
        double x = getX() + motion.x, y = getY() + motion.y, z = getZ() + motion.z;
        BlockPos feet = BlockPos.containing(x, y, z);
        // Only the block at the new feet spot is checked, and only to lift the entity onto it;
        // walls and ceilings don't stop movement as in Minecraft.
        if (!level().getBlockState(feet).getCollisionShape(level(), feet).isEmpty()) {
            y = feet.getY() + 1;
            motion = new Vec3(motion.x, 0, motion.z);
        }
        BlockPos below = BlockPos.containing(x, y - 0.01, z);
        onGround = !level().getBlockState(below).getCollisionShape(level(), below).isEmpty() && y - Math.floor(y) < 0.01;
        setPos(x, y, z);
        double fall = onGround ? 0.0 : Math.max(motion.y - 0.08, -3.0);
        // Horizontal speed keeps 0.6 per tick even in the air; Minecraft keeps 0.91 in the air and
        // block friction times 0.91 on the ground.
        setDeltaMovement(motion.x * 0.6, onGround ? 0.0 : fall * 0.98, motion.z * 0.6);
    }
}
