// Stand-in for GeckoLib's GeoBlockRenderer (plain; only what this mod uses).
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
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
        preRender(poseStack, blockEntity, model.getBakedModel(model.getModelResource(blockEntity)), bufferSource,
                bufferSource.getBuffer(renderType), false, partialTick, packedLight, packedOverlay, -1);
    }

    public AABB getRenderBoundingBox(T blockEntity) { return new AABB(blockEntity.getBlockPos()); }

    public boolean shouldRenderOffScreen(T blockEntity) { return false; }
}
