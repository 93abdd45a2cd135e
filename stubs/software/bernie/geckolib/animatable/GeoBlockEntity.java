// Stand-in for GeckoLib's GeoBlockEntity (plain; only what this mod uses).
package software.bernie.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {
}
