// Stand-in for Minecraft's ModelManager (plain; only what this mod uses): no models are baked, so
// every lookup is the missing model.
package net.minecraft.client.resources.model;

public class ModelManager {
    public BakedModel getModel(ModelResourceLocation location) { return BakedModel.MISSING; }
}
