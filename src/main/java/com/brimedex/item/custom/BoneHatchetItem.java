/*
 * Bone axe that is also a GeckoLib animatable item, drawn by a BoneHatchetRenderer that its client
 * extension supplies.
 */
package com.brimedex.item.custom;

import com.brimedex.entity.client.BoneHatchetRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BoneHatchetItem extends AxeItem implements GeoItem {

    /**
     * Per-item animation state that GeckoLib reads through getAnimatableInstanceCache; it is built
     * in the field initializer from this item.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public BoneHatchetItem(Tier tier, Item.Properties settings) {
        super(tier, settings);
    }

    /**
     * No controllers are registered, so the hatchet model shows no animation.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        // Поки порожньо.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BoneHatchetRenderer renderer;

            @Override
            public @NotNull BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on the first request and returned on every later call, so one renderer
                // serves all stacks drawn through this extension.
                if (renderer == null)
                    renderer = new BoneHatchetRenderer();
                return renderer;
            }
        });
    }
}
