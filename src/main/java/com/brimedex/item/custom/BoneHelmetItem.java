/*
 * Armour item drawn with GeckoLib models: createGeoRenderer registers a provider that supplies a
 * BoneHelmetItemRenderer for the item form and a BoneHelmetRenderer for the worn form, each
 * created lazily. No animation controllers are registered, and the cache field holds GeckoLib's
 * per-item animation state.
 */
package com.brimedex.item.custom;

import com.brimedex.item.client.BoneHelmetItemRenderer;
import com.brimedex.item.client.BoneHelmetRenderer;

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

public class BoneHelmetItem extends ArmorItem implements GeoItem {

    /**
     * Created from this item in the field initializer and handed to GeckoLib through
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public BoneHelmetItem(Holder<ArmorMaterial> material,
                          ArmorItem.Type type,
                          Item.Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private BoneHelmetItemRenderer itemRenderer;
            private BoneHelmetRenderer armorRenderer;

            @Override
            public GeoItemRenderer<?> getGeoItemRenderer() {
                // Created on first use and kept by this provider, so the item renderer is built
                // only when the item form is first drawn.
                if (this.itemRenderer == null)
                    this.itemRenderer = new BoneHelmetItemRenderer();
                return itemRenderer;
            }

            // The entity, stack, slot and original model are not read here; every wearer gets the
            // same renderer instance.
            @Override
            public <T extends LivingEntity> BoneHelmetRenderer getGeoArmorRenderer(T livingEntity,
                                                                                   ItemStack itemStack,
                                                                                   EquipmentSlot equipmentSlot,
                                                                                   HumanoidModel<T> original) {
                if (this.armorRenderer == null)
                    this.armorRenderer = new BoneHelmetRenderer();

                return this.armorRenderer;
            }
        });
    }

    /**
     * Left empty: this item registers no controllers, so its model plays no animation.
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
