/*
 * Defines a helmet-style armor item drawn with GeckoLib models instead of vanilla armor textures.
 * The constructor passes material, slot type and properties straight to ArmorItem, so protection
 * values come from the material holder. A single render provider hands out two lazily built
 * renderers, one for the item in hand or inventory and one for the worn piece, and reuses each
 * after its first use. No animation controllers are registered, and equipping plays the chain
 * armor sound.
 */
package com.brimedex.item.custom;

import com.brimedex.item.client.TombHatItemRenderer;
import com.brimedex.item.client.TombHatRenderer;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TombHatItem extends ArmorItem implements GeoItem {
    /**
     * Per-item GeckoLib cache, returned by getAnimatableInstanceCache; it holds the animation
     * state for this item's instances.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public TombHatItem(Holder<ArmorMaterial> armorMaterialHolder, Type type, Properties properties) {
        super(armorMaterialHolder, type, properties);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private TombHatItemRenderer itemRenderer;
            private TombHatRenderer armorRenderer;

            @Override
            public GeoItemRenderer<?> getGeoItemRenderer() {
                if (itemRenderer == null)
                    itemRenderer = new TombHatItemRenderer();

                return itemRenderer;
            }

            @Override
            public <T extends LivingEntity> TombHatRenderer getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
                // The armor renderer ignores the entity, stack, slot and original model arguments,
                // so every wearer served by this provider shares this one instance.
                if (armorRenderer == null) {
                    armorRenderer = new TombHatRenderer();
                }

                return this.armorRenderer;
            }
        });
    }

    @NotNull
    @Override
    public Holder<SoundEvent> getEquipSound() {
        return SoundEvents.ARMOR_EQUIP_CHAIN;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar animatableManagerControllerRegistrar) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
