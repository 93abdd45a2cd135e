// Stand-in for GeckoLib's AnimatableInstanceCache (plain; only what this mod uses): the controllers
// registered by the animatable, built on first use, and the animations triggered on them.
package software.bernie.geckolib.animatable.instance;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;

public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private AnimatableManager manager;
    /** "controller/animation" for each triggerAnim call, oldest first. */
    public final List<String> triggered = new ArrayList<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    public AnimatableManager getManager() {
        if (manager == null) {
            manager = new AnimatableManager();
            animatable.registerControllers(manager.registrar());
        }
        return manager;
    }

    public void triggerAnim(String controllerName, String animName) { triggered.add(controllerName + "/" + animName); }
}
