/*
 * Gives a trophy block a GeckoLib animation host with no animation controllers, so it renders
 * without animations; the cache created once per instance holds GeckoLib's per-animatable data.
 */
package com.brimedex.block.entity;

import com.brimedex.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TrophyBlockEntity extends BlockEntity implements GeoAnimatable {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public TrophyBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.TROPHY_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        // No animation controllers
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public double getTick(Object animatable) {
        // GeckoLib's animation clock is the level's game time, or 0 before the block entity has a
        // level.
        return this.level != null ? this.level.getGameTime() : 0;
    }
}
