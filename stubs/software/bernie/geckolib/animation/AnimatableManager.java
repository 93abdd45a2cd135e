// Stand-in for GeckoLib's AnimatableManager (plain; only what this mod uses).
package software.bernie.geckolib.animation;

import java.util.List;

public class AnimatableManager {
    public record ControllerRegistrar(List<AnimationController<?>> controllers) {
        public ControllerRegistrar add(AnimationController<?> controller) {
            controllers.add(controller);
            return this;
        }
    }
}
