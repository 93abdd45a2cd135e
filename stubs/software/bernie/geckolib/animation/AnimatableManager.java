// Stand-in for GeckoLib's AnimatableManager (plain; only what this mod uses).
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimatableManager {
    private final List<AnimationController<?>> controllers = new ArrayList<>();

    public List<AnimationController<?>> getControllers() { return controllers; }

    public ControllerRegistrar registrar() { return new ControllerRegistrar(controllers); }

    public record ControllerRegistrar(List<AnimationController<?>> controllers) {
        public ControllerRegistrar add(AnimationController<?> controller) {
            controllers.add(controller);
            return this;
        }
    }
}
