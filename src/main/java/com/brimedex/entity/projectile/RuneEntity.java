/*
 * Implements a stationary rune that works only on the server. It waits initialDelay ticks, then
 * pulses up to maxEffects times, once every effectInterval ticks. Each pulse heals skeleton-type
 * entities and damages every other living entity inside its inflated bounding box, while a looping
 * sound plays. The rune discards itself 85 game ticks after createTime, whether or not pulses
 * remain. Its counters and settings are saved to and read from NBT, so a reloaded rune resumes
 * where it left off. The aura flag is synced data that chooses between two animation sets on the
 * client.
 */
package com.brimedex.entity.projectile;

import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonArcherEntity;
import com.brimedex.entity.SkeletonKingEntity;
import com.brimedex.entity.SkeletonWarlockEntity;
import com.brimedex.entity.SkeletonWarriorEntity;
import com.brimedex.util.ConfigHelper;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class RuneEntity extends Entity implements GeoEntity {
    /**
     * Synced to clients so that registerControllers there can choose between the aura and plain
     * animation names.
     */
    private static final EntityDataAccessor<Boolean> DATA_HAS_AURA =
            SynchedEntityData.defineId(RuneEntity.class, EntityDataSerializers.BOOLEAN);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Server ticks since creation, counted from 1. It is compared with initialDelay and drives the
     * pulse schedule.
     */
    private int totalTicks = 0;
    /**
     * Number of pulses fired so far; tick never lets it pass maxEffects.
     */
    private int effectCount = 0;
    private LivingEntity owner;

    private int initialDelay;
    private int effectInterval;

    private double radius;
    private int maxEffects;
    private float damageAmount;
    private float healAmount;

    /**
     * World game time at creation. The lifetime check measures from this value, so game time that
     * passes while the rune isn't ticking still counts toward its 85 ticks.
     */
    private long createTime;

    private int soundTimer = 0;

    public RuneEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Turns off frustum culling so the rune is drawn even when its bounding box is off screen.
        // The values below are defaults for runes made through the type factory; a loaded save
        // then overwrites them.
        noCulling = true;
        maxEffects = 3;
        damageAmount = 4.0f;
        healAmount = 2.0f;
        initialDelay = 10;
        effectInterval = 10;
        radius = 1.5;
        createTime = level.getGameTime();
    }

    public RuneEntity(Level level, double x, double y, double z,
                      LivingEntity owner, float damage, float heal,
                      int maxHits, int initialDelay, int period, double radius, boolean hasAura) {
        this(ModEntities.RUNE.get(), level);
        this.setPos(x, y, z);
        this.owner = owner;
        this.damageAmount = damage;
        this.healAmount = heal;
        this.maxEffects = maxHits;
        this.initialDelay = initialDelay;
        // Clamped to at least 1 so the modulo in tick never divides by zero.
        this.effectInterval = Math.max(1, period);
        this.radius = radius;
        this.createTime = level.getGameTime();
        // Safe to set here because the superclass constructor has already run defineSynchedData,
        // so the accessor is defined.
        this.entityData.set(DATA_HAS_AURA, hasAura);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        builder.define(DATA_HAS_AURA, false);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0, so a tag without MaxEffects gives a rune that never pulses.
        this.totalTicks = tag.getInt("TotalTicks");
        this.effectCount = tag.getInt("EffectCount");
        this.maxEffects = tag.getInt("MaxEffects");
        this.damageAmount = tag.getFloat("DamageAmount");
        this.healAmount = tag.getFloat("HealAmount");
        this.initialDelay = tag.getInt("InitialDelay");
        this.effectInterval = tag.getInt("EffectInterval");
        if (this.effectInterval <= 0) this.effectInterval = 1;
        this.radius = tag.getDouble("Radius");
        // Without a stored creation time, the lifetime restarts from the current game time.
        if (tag.contains("CreateTime")) {
            this.createTime = tag.getLong("CreateTime");
        } else {
            this.createTime = this.level().getGameTime();
        }
        // Without the key, the aura flag keeps its defined default of false.
        if (tag.contains("HasAura")) {
            this.entityData.set(DATA_HAS_AURA, tag.getBoolean("HasAura"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("TotalTicks", this.totalTicks);
        tag.putInt("EffectCount", this.effectCount);
        tag.putInt("MaxEffects", this.maxEffects);
        tag.putFloat("DamageAmount", this.damageAmount);
        tag.putFloat("HealAmount", this.healAmount);
        tag.putInt("InitialDelay", this.initialDelay);
        tag.putInt("EffectInterval", this.effectInterval);
        tag.putDouble("Radius", this.radius);
        tag.putLong("CreateTime", this.createTime);
        tag.putBoolean("HasAura", this.entityData.get(DATA_HAS_AURA));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Read once when the controllers are registered, so the chosen animation set stays fixed
        // for this instance afterwards.
        boolean hasAura = this.entityData.get(DATA_HAS_AURA);
        String animBase = hasAura ? "rune_aura" : "rune";

        RawAnimation runeSequence = RawAnimation.begin()
                .thenPlay(animBase + "_start")
                .thenPlay(animBase)
                .thenPlay(animBase + "_end");

        // Whenever the controller has stopped, the start, loop and end sequence is queued again,
        // so the animation replays from the beginning after it finishes.
        AnimationController<RuneEntity> controller = new AnimationController<>(this, "controller", 0, state -> {
            if (state.getController().getAnimationState() == AnimationController.State.STOPPED) {
                state.setAnimation(runeSequence);
            }
            return PlayState.CONTINUE;
        });
        controllers.add(controller);
    }

    @Override
    public void tick() {
        super.tick();

        // Lifetime, sound and effects run only on the server; clients only animate.
        if (this.level().isClientSide) return;

        // The rune lives for a fixed 85 game ticks after creation
        if (this.level().getGameTime() >= this.createTime + 85) {
            this.discard();
            return;
        }

        // Incremented before the checks, so the first tick sees 1.
        totalTicks++;

        if (totalTicks >= initialDelay) {
            // The sound timer starts counting once the delay has passed. With initialDelay 10, the
            // first sound plays at totalTicks 21 and then every 12 ticks.
            soundTimer++;
            if (soundTimer >= 12) {
                soundTimer = 0;
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.BEACON_POWER_SELECT, this.getSoundSource(), 1.5F, 1.0F);
            }
        }

        if (totalTicks < initialDelay) return;

        // Pulses land when totalTicks minus initialDelay is a multiple of effectInterval. With the
        // defaults of 10, 10 and 3, they fire at totalTicks 10, 20 and 30. Later matches are
        // skipped once effectCount reaches maxEffects.
        if (effectInterval > 0 && (totalTicks - initialDelay) % effectInterval == 0) {
            if (effectCount < maxEffects) {
                effectCount++;
                applyEffect();
            }
        }
    }

    private void applyEffect() {
        // inflate grows the bounding box by radius on every side, so the affected area is a box,
        // not a sphere.
        List<LivingEntity> entities = this.level().getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(radius));

        for (LivingEntity entity : entities) {
            if (isFriendlySkeleton(entity)) {
                float actualHeal = healAmount;
                if (entity instanceof SkeletonKingEntity) {
                    // The king's heal is multiplied by a factor from ConfigHelper.getOrFallback,
                    // with 1.5 as the fallback; a base heal of 2.0 then becomes 3.0.
                    actualHeal = (float) (healAmount * ConfigHelper.getOrFallback(
                            RemainsCaveConfig.COMMON.warlockKinghealAmount, 1.5));
                }
                entity.heal(actualHeal);
            } else {
                // Every other living entity in range takes damage credited to owner as a mob
                // attack.
                entity.hurt(this.damageSources().mobAttack(owner), damageAmount);
            }
        }

        if (this.level() instanceof ServerLevel serverLevel) {
            // Six particles at random angles, spread within 1.5 blocks horizontally whatever the
            // radius. Vertically they sit within half a block of a point 0.5 above the rune.
            for (int i = 0; i < 6; i++) {
                double angle = this.random.nextDouble() * 2 * Math.PI;
                double r = this.random.nextDouble() * 1.5;

                double xOffset = Math.cos(angle) * r;
                double zOffset = Math.sin(angle) * r;
                double yOffset = this.random.nextDouble() - 0.5;

                serverLevel.sendParticles(
                        ParticleTypes.RAID_OMEN,
                        this.getX() + xOffset,
                        this.getY() + 0.5 + yOffset,
                        this.getZ() + zOffset,
                        1,
                        0, 0.05, 0, 0
                );
            }
        }
    }

    /**
     * These four skeleton entity types are healed instead of damaged.
     */
    private boolean isFriendlySkeleton(LivingEntity entity) {
        return entity instanceof SkeletonWarriorEntity ||
                entity instanceof SkeletonArcherEntity ||
                entity instanceof SkeletonWarlockEntity ||
                entity instanceof SkeletonKingEntity;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
