/*
 * Renders the tomb door block entity through GeckoLib with an inline model. Geometry and animation
 * are fixed, but the texture is chosen from two boolean properties of the block's current state.
 * Rendering is kept on when the block is off screen. The render box is widened past the block so
 * the larger door model is not clipped.
 */
package com.brimedex.client.renderer.block;

import com.brimedex.block.TombDoorCoreBlock;
import com.brimedex.block.entity.TombDoorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class TombDoorRenderer extends GeoBlockRenderer<TombDoorBlockEntity> {
    public TombDoorRenderer() {
        // Built once per renderer, and reads the block state on every texture request, so property
        // changes show on the next frame.
        super(new GeoModel<TombDoorBlockEntity>() {
            @Override
            public ResourceLocation getModelResource(TombDoorBlockEntity animatable) {
                return ResourceLocation.fromNamespaceAndPath("brimedex", "geo/block/tomb_door.geo.json");
            }

            @Override
            public ResourceLocation getTextureResource(TombDoorBlockEntity animatable) {
                BlockState state = animatable.getBlockState();
                // ROOM_CONTROLLED is checked first, giving four textures. Both true gives the
                // room-controlled one-way texture. Only ROOM_CONTROLLED gives room-controlled,
                // only ONE_WAY gives one-way, and neither gives the plain door.
                if (state.getValue(TombDoorCoreBlock.ROOM_CONTROLLED)) {
                    if (state.getValue(TombDoorCoreBlock.ONE_WAY)) {
                        return ResourceLocation.fromNamespaceAndPath("brimedex", "textures/block/tomb_door_room_controlled_one_way.png");
                    }
                    return ResourceLocation.fromNamespaceAndPath("brimedex", "textures/block/tomb_door_room_controlled.png");
                }
                if (state.getValue(TombDoorCoreBlock.ONE_WAY)) {
                    return ResourceLocation.fromNamespaceAndPath("brimedex", "textures/block/tomb_door_one_way.png");
                }
                return ResourceLocation.fromNamespaceAndPath("brimedex", "textures/block/tomb_door.png");
            }

            @Override
            public ResourceLocation getAnimationResource(TombDoorBlockEntity animatable) {
                return ResourceLocation.fromNamespaceAndPath("brimedex", "animations/block/tomb_door.animation.json");
            }
        });
    }

    @Override
    public boolean shouldRenderOffScreen(@NotNull TombDoorBlockEntity blockEntity) {
        // Returning true keeps the door drawn when its core block itself is out of view.
        return true;
    }

    @Override
    @NotNull
    public AABB getRenderBoundingBox(TombDoorBlockEntity blockEntity) {
        // 扩充包围盒以容纳大门模型
        BlockPos pos = blockEntity.getBlockPos();
        // The box is 5 blocks wide in x and z and 4 tall, from the core's floor. For a core at
        // (10, 64, 10) it spans (8, 64, 8) to (13, 68, 13).
        return new AABB(pos.getX() - 2, pos.getY(), pos.getZ() - 2, pos.getX() + 3, pos.getY() + 4, pos.getZ() + 3);
    }
}
