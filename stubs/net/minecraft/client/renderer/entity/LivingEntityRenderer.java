// Stand-in for Minecraft's LivingEntityRenderer (plain; only what this mod uses): keeps its model and
// layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected final M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
        this.model = model;
    }

    @Override public M getModel() { return model; }
    public List<RenderLayer<T, M>> getLayers() { return layers; }

    public boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }

    /**
     * Always 0 here; Minecraft packs the white flash progress and the hurt or dying red tint.
     */
    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) { return 0; }
}
