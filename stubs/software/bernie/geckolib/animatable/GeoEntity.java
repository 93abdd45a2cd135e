// Stand-in for GeckoLib's GeoEntity (plain; only what this mod uses).
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
