/*
 * Supplies the default attribute maps for the four skeleton entity types, which living entity
 * types need before they can spawn.
 */
package com.brimedex.event;

import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonArcherEntity;
import com.brimedex.entity.SkeletonKingEntity;
import com.brimedex.entity.SkeletonWarlockEntity;
import com.brimedex.entity.SkeletonWarriorEntity;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

@EventBusSubscriber(modid = "brimedex")
public class ModEventBusEvents {
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // build() turns each entity's attribute builder into the finished map passed to the event.
        event.put(ModEntities.SKELETON_WARRIOR.get(), SkeletonWarriorEntity.createAttributes().build());
        event.put(ModEntities.SKELETON_ARCHER.get(), SkeletonArcherEntity.createAttributes().build());
        event.put(ModEntities.SKELETON_WARLOCK.get(), SkeletonWarlockEntity.createAttributes().build());
        event.put(ModEntities.SKELETON_KING.get(), SkeletonKingEntity.createAttributes().build());
    }
}
