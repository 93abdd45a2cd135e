// Stand-in for GeckoLib's GeoBlockRenderer (plain; only what this mod uses).
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements BlockEntityRenderer<T>, GeoRenderer<T> {
    private final GeoModel<T> model;
    protected T animatable;

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public T getAnimatable() { return animatable; }

    @Override
    public void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        this.animatable = blockEntity;
        RenderType renderType = getRenderType(blockEntity, getTextureLocation(blockEntity), bufferSource, partialTick);
        // Nothing is drawn after preRender here; GeckoLib goes on to render every bone.
        preRender(poseStack, blockEntity, model.getBakedModel(model.getModelResource(blockEntity)), bufferSource,
                bufferSource.getBuffer(renderType), false, partialTick, packedLight, packedOverlay, -1);
        BlockState state = blockEntity.getBlockState();
        rotateBlock(state.hasProperty(HorizontalDirectionalBlock.FACING) ? state.getValue(HorizontalDirectionalBlock.FACING)
                : state.hasProperty(DirectionalBlock.FACING) ? state.getValue(DirectionalBlock.FACING) : Direction.NORTH, poseStack);
    }

    /** Turns the model to the block's facing; the stand-in draws nothing, so it leaves the pose as it is. */
    protected void rotateBlock(Direction facing, PoseStack poseStack) { }

    public AABB getRenderBoundingBox(T blockEntity) { return new AABB(blockEntity.getBlockPos()); }

    public boolean shouldRenderOffScreen(T blockEntity) { return false; }
}
