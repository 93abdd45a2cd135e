// Stand-in for GeckoLib's GeoModel (plain; only what this mod uses): names the model, texture and
// animation files; no model is loaded, so there are no bones.
package software.bernie.geckolib.model;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /**
     * Always boneless here, unlike GeckoLib's loaded model.
     */
    public BakedGeoModel getBakedModel(ResourceLocation location) { return new BakedGeoModel(List.of()); }

    public Optional<GeoBone> getBone(String name) { return Optional.empty(); }
}
