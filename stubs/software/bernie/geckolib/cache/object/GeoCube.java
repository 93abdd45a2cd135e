// Stand-in for GeckoLib's GeoCube (plain; only what this mod uses): models are not loaded.
package software.bernie.geckolib.cache.object;

public class GeoCube {
}
