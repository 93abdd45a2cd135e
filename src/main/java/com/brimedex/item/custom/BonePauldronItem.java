/*
 * Non-armour item with a GeckoLib model, repairable only with crimson crystal and taking its
 * enchantability from the CHAOS_SKELETON tool tier. Its render provider caches one item renderer
 * but builds a fresh armour renderer on each request; BackItemRenderLayer keeps its own
 * BonePauldronArmorRenderer for drawing the pauldron from the offhand.
 */
package com.brimedex.item.custom;

import com.brimedex.item.ModItems;
import com.brimedex.item.ModToolTiers;
import com.brimedex.item.client.BonePauldronArmorRenderer;
import com.brimedex.item.client.BonePauldronRenderer;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BonePauldronItem extends Item implements GeoItem {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public BonePauldronItem(Item.Properties properties) {
        super(properties);
    }

    /** The CHAOS_SKELETON tier's enchantability, 15; 1.21 items give it through this method. */
    @Override
    public int getEnchantmentValue() {
        return ModToolTiers.CHAOS_SKELETON.getEnchantmentValue();
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {

            private GeoItemRenderer<?> renderer;

            @Override
            public GeoItemRenderer<?> getGeoItemRenderer() {
                // Made once, on the first item-form draw, and reused after that.
                if (this.renderer == null)
                    this.renderer = new BonePauldronRenderer();
                return this.renderer;
            }

            // Unlike the item renderer, nothing is cached here: each call allocates a new armour
            // renderer, so no state carries over from one wearer or frame to the next.
            @Override
            public <T extends LivingEntity> BonePauldronArmorRenderer getGeoArmorRenderer(T livingEntity,
                                                                                          ItemStack itemStack,
                                                                                          EquipmentSlot equipmentSlot,
                                                                                          HumanoidModel<T> original) {
                // Створюємо кожен раз новий
                return new BonePauldronArmorRenderer();
            }
        });
    }

    @Override
    public boolean isValidRepairItem(@NotNull ItemStack toRepair, ItemStack repair) {
        // Only stacks of the CRIMSON_CRYSTAL item count as repair material; the stack being
        // repaired is not examined.
        return repair.is(ModItems.CRIMSON_CRYSTAL.get());
    }

    @Override
    public boolean isRepairable(@NotNull ItemStack stack) {
        // Always true, so repair is allowed for every stack of this item whatever its state.
        return true;
    }

    /**
     * No controllers are added, so the pauldron model stays unanimated in both forms.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        // Поки порожньо.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
