// Stand-in for GeckoLib's BakedGeoModel (plain; only what this mod uses).
package software.bernie.geckolib.cache.object;

import java.util.List;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
}
