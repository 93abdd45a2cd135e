// Stand-in for GeckoLib's AnimatableInstanceCache (plain; only what this mod uses): the animations
// triggered on an animatable.
package software.bernie.geckolib.animatable.instance;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableInstanceCache {
    /** "controller/animation" for each triggerAnim call, oldest first. */
    public final List<String> triggered = new ArrayList<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
    }

    public void triggerAnim(String controllerName, String animName) { triggered.add(controllerName + "/" + animName); }
}
