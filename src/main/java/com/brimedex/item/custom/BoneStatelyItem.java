/*
 * Armour piece whose held and worn forms are both drawn by GeckoLib: the provider given to
 * createGeoRenderer makes a BoneStatelyItemRenderer and a BoneStatelyRenderer on first request and
 * keeps them. The class adds no stats beyond what the material, type and properties give, and it
 * registers no animations.
 */
package com.brimedex.item.custom;

import com.brimedex.item.client.BoneStatelyItemRenderer;
import com.brimedex.item.client.BoneStatelyRenderer;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BoneStatelyItem extends ArmorItem implements GeoItem {

    /**
     * GeckoLib's animation state for this item, returned by getAnimatableInstanceCache below.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public BoneStatelyItem (Holder<ArmorMaterial> material,
                         ArmorItem.Type type,
                         Item.Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private BoneStatelyItemRenderer itemRenderer;
            private BoneStatelyRenderer armorRenderer;

            @Override
            public GeoItemRenderer<?> getGeoItemRenderer() {
                // Null until the item form is first drawn; afterwards the same renderer is
                // returned for every stack.
                if (this.itemRenderer == null)
                    this.itemRenderer = new BoneStatelyItemRenderer();
                return itemRenderer;
            }

            // Ignores all four arguments, so one armour renderer serves every entity wearing this
            // piece, whatever its slot.
            @Override
            public <T extends LivingEntity> BoneStatelyRenderer getGeoArmorRenderer(T livingEntity,
                                                                                 ItemStack itemStack,
                                                                                 EquipmentSlot equipmentSlot,
                                                                                 HumanoidModel<T> original) {
                if (this.armorRenderer == null)
                    this.armorRenderer = new BoneStatelyRenderer();

                return this.armorRenderer;
            }
        });
    }

    /**
     * Nothing is added to the registrar, so no animation plays on this model.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        // Порожньо поки.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
