// Stand-in for GeckoLib's BakedModelFactory (plain; only what this mod uses): bakes a model with no
// bones.
package software.bernie.geckolib.loading.object;

import java.util.List;

import software.bernie.geckolib.cache.object.BakedGeoModel;

public interface BakedModelFactory {
    BakedGeoModel constructGeoModel(GeometryTree tree);

    /**
     * Always boneless here, unlike GeckoLib's factories.
     */
    static BakedModelFactory getForNamespace(String namespace) { return tree -> new BakedGeoModel(List.of()); }
}
