/*
 * Armour piece with a GeckoLib model whose cape animates by movement. The render provider lazily
 * builds and keeps one item renderer and one armour renderer; the single animation controller
 * picks a looping swing or idle animation each time GeckoLib evaluates it, based on how far the
 * wearing entity moved horizontally since its previous tick. Equipping plays the leather armour
 * sound.
 */
package com.brimedex.item.custom;

import com.brimedex.item.client.DoomHoodItemRenderer;
import com.brimedex.item.client.DoomHoodRenderer;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DoomHoodItem extends ArmorItem implements GeoItem {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public DoomHoodItem(Holder<ArmorMaterial> material,
                        ArmorItem.Type type,
                        Item.Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private DoomHoodItemRenderer itemRenderer;
            private DoomHoodRenderer armorRenderer;

            @Override
            public GeoItemRenderer<?> getGeoItemRenderer() {
                if (this.itemRenderer == null)
                    this.itemRenderer = new DoomHoodItemRenderer();
                return itemRenderer;
            }

            // Shared by every wearer, since the arguments are ignored and the first instance is
            // kept.
            @Override
            public <T extends LivingEntity> DoomHoodRenderer getGeoArmorRenderer(T livingEntity,
                                                                                 ItemStack itemStack,
                                                                                 EquipmentSlot equipmentSlot,
                                                                                 HumanoidModel<T> original) {
                if (this.armorRenderer == null)
                    this.armorRenderer = new DoomHoodRenderer();

                return this.armorRenderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        // The 10 is the transition time in ticks, so switching between swing and idle blends over
        // half a second rather than snapping.
        controllerRegistrar.add(new AnimationController<>(this, "cape_controller", 10, state -> {
            Entity entity = state.getData(DataTickets.ENTITY);
            if (entity instanceof LivingEntity livingEntity) {
                // xo and zo hold the position from the previous tick, so dx and dz are the
                // horizontal distance covered in one tick; vertical motion is ignored, so falling
                // straight down keeps the idle cape.
                double dx = livingEntity.getX() - livingEntity.xo;
                double dz = livingEntity.getZ() - livingEntity.zo;
                // Comparing the squared distance with 0.01 avoids a square root and means faster
                // than 0.1 blocks per tick; for example dx 0.08 and dz 0.06 give exactly 0.01,
                // which is not greater, so the cape stays idle.
                boolean isMoving = (dx * dx + dz * dz) > 0.01;

                if (isMoving) {
                    state.getController().setAnimation(RawAnimation.begin().thenLoop("animation.doom_hood.cape_swing"));
                } else {
                    state.getController().setAnimation(RawAnimation.begin().thenLoop("animation.doom_hood.cape_idle"));
                }

                return PlayState.CONTINUE;
            }

            // Reached when the animation state carries no living entity, so the controller stops
            // and nothing plays.
            return PlayState.STOP;

        }));
    }

    @Override
    public @NotNull Holder<SoundEvent> getEquipSound() {
        return SoundEvents.ARMOR_EQUIP_LEATHER;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
