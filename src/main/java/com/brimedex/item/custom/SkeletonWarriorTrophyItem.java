package com.brimedex.item.custom;

import com.brimedex.item.client.TrophyItemRenderer;

import java.util.function.Consumer;

import net.minecraft.world.level.block.Block;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public class SkeletonWarriorTrophyItem extends TrophyItem {
    public SkeletonWarriorTrophyItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private TrophyItemRenderer renderer;

            @Override
            public GeoItemRenderer<?> getGeoItemRenderer() {
                if (this.renderer == null) {
                    this.renderer = new TrophyItemRenderer();
                }
                return this.renderer;
            }
        });
    }
}
