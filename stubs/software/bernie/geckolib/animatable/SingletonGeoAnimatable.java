// Stand-in for GeckoLib's SingletonGeoAnimatable (plain; only what this mod uses).
package software.bernie.geckolib.animatable;

public interface SingletonGeoAnimatable extends GeoAnimatable {
}
