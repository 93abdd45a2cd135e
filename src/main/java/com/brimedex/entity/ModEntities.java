/*
 * Registers the mod's entity types in a deferred register under the brimedex namespace: four
 * hostile skeleton variants in the MONSTER category and two MISC-category types, the arrow and the
 * rune. Each supplier builds its type lazily when the register fires. As a result, the fields can
 * be read only after ENTITY_TYPES has been registered on the mod event bus.
 */
package com.brimedex.entity;

import com.brimedex.entity.projectile.CustomArrowEntity;
import com.brimedex.entity.projectile.RuneEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(
            Registries.ENTITY_TYPE, "brimedex"
    );

    /**
     * Standard humanoid hitbox, 0.6 wide and 1.99 tall, shared with the archer and the warlock.
     */
    public static final Supplier<EntityType<SkeletonWarriorEntity>> SKELETON_WARRIOR =
            ENTITY_TYPES.register("skeleton_warrior", () -> EntityType.Builder.of(SkeletonWarriorEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.99f)
                    .build("skeleton_warrior"));

    /**
     * Clients track it within 4 chunks, and its state syncs every 20 ticks. The explicit type
     * argument lets the builder accept CustomArrowEntity::new as the factory.
     */
    public static final Supplier<EntityType<CustomArrowEntity>> TOMB_ARROW = ENTITY_TYPES.register(
            "tomb_arrow",
            () -> EntityType.Builder.<CustomArrowEntity>of(CustomArrowEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(4)
                    .updateInterval(20)
                    .build("tomb_arrow")
    );

    public static final Supplier<EntityType<SkeletonArcherEntity>> SKELETON_ARCHER =
            ENTITY_TYPES.register("skeleton_archer", () -> EntityType.Builder.of(SkeletonArcherEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.99f)
                    .build("skeleton_archer"));

    public static final Supplier<EntityType<SkeletonWarlockEntity>> SKELETON_WARLOCK =
            ENTITY_TYPES.register("skeleton_warlock", () -> EntityType.Builder.of(SkeletonWarlockEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.99f)
                    .build("skeleton_warlock"));


    /**
     * A wide but very thin hitbox. It is tracked farther than the arrow (10 against 4) but syncs
     * on the same 20-tick interval.
     */
    public static final Supplier<EntityType<RuneEntity>> RUNE =
            ENTITY_TYPES.register("rune", () -> EntityType.Builder.<RuneEntity>of(RuneEntity::new, MobCategory.MISC)
                    .sized(1.0f, 0.1f) // 符文的碰撞體積，可以像一片薄膜
                    .clientTrackingRange(10) // 客戶端追蹤範圍
                    .updateInterval(20) // 每 20 tick 與客戶端同步一次
                    .build("rune"));


    /**
     * The largest entity here, 1.5 wide and 3.0 tall, which is 2.5 times the width of the other
     * skeletons.
     */
    public static final Supplier<EntityType<SkeletonKingEntity>> SKELETON_KING =
            ENTITY_TYPES.register("skeleton_king",
                    () -> EntityType.Builder.of(SkeletonKingEntity::new, MobCategory.MONSTER)
                            .sized(1.5f, 3.0f) // 國王的碰撞體積
                            .build("skeleton_king")
            );
}
