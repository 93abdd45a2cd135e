/*
 * Tells GeckoLib which geometry and texture to use for each trophy item, choosing by identity
 * against the four trophy items registered in ModItems. The file paths match those the block model
 * uses for the same trophies, so an item and its placed block look alike.
 */
package com.brimedex.client.model;

import com.brimedex.item.ModItems;
import com.brimedex.item.custom.TrophyItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.model.GeoModel;

public class TrophyItemModel extends GeoModel<TrophyItem> {

    @Override
    public ResourceLocation getModelResource(TrophyItem animatable) {
        // The item is compared by reference against each registered trophy item's current value.
        Item item = animatable.asItem();
        if (item == ModItems.SKELETON_ARCHER_TROPHY_ITEM.get()) {
            return ResourceLocation.fromNamespaceAndPath("brimedex", "geo/block/skeleton_archer_trophy.geo.json");
        } else if (item == ModItems.SKELETON_KING_TROPHY_ITEM.get()) {
            return ResourceLocation.fromNamespaceAndPath("brimedex", "geo/block/skeleton_king_trophy.geo.json");
        } else if (item == ModItems.SKELETON_WARLOCK_TROPHY_ITEM.get()) {
            return ResourceLocation.fromNamespaceAndPath("brimedex", "geo/block/skeleton_warlock_trophy.geo.json");
        } else if (item == ModItems.SKELETON_WARRIOR_TROPHY_ITEM.get()) {
            return ResourceLocation.fromNamespaceAndPath("brimedex", "geo/block/skeleton_warrior_trophy.geo.json");
        }
        // An item that matches none of the four branches gets no model location.
        return null;
    }

    @Override
    public ResourceLocation getTextureResource(TrophyItem animatable) {
        Item item = animatable.asItem();
        if (item == ModItems.SKELETON_ARCHER_TROPHY_ITEM.get()) {
            // The textures are the skeleton entity textures, shared with the block version of each
            // trophy.
            return ResourceLocation.fromNamespaceAndPath("brimedex", "textures/entity/skeleton_archer.png");
        } else if (item == ModItems.SKELETON_KING_TROPHY_ITEM.get()) {
            return ResourceLocation.fromNamespaceAndPath("brimedex", "textures/entity/skeleton_king.png");
        } else if (item == ModItems.SKELETON_WARLOCK_TROPHY_ITEM.get()) {
            return ResourceLocation.fromNamespaceAndPath("brimedex", "textures/entity/skeleton_warlock.png");
        } else if (item == ModItems.SKELETON_WARRIOR_TROPHY_ITEM.get()) {
            return ResourceLocation.fromNamespaceAndPath("brimedex", "textures/entity/skeleton_warrior.png");
        }
        return null;
    }

    @Override
    public ResourceLocation getAnimationResource(TrophyItem animatable) {
        // No animation file is supplied, so trophy items are rendered without animation.
        return null;
    }
}
