// Stand-in for GeckoLib's GeoAnimatable (plain; only what this mod uses): animation is not run here.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    /**
     * Fixed 0 here; GeckoLib counts real ticks.
     */
    default double getTick(Object animatable) { return 0; }

    /** Asks the named controller to play the named triggerable animation. */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().triggerAnim(controllerName, animName);
    }
}
