// Stand-in for GeckoLib's AnimationController (plain; only what this mod uses): keeps its name, its
// handler and its triggerable animations; nothing is played.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    private RawAnimation currentRawAnimation;

    /**
     * The transitionTicks argument is dropped here, whereas GeckoLib uses it to blend between
     * animations.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }
    public Map<String, RawAnimation> getTriggerableAnimations() { return triggerableAnimations; }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public void setAnimation(RawAnimation animation) { this.currentRawAnimation = animation; }

    /**
     * Always STOPPED with no current animation, because nothing plays here; GeckoLib reports live
     * playback.
     */
    public State getAnimationState() { return State.STOPPED; }

    public AnimationProcessor.QueuedAnimation getCurrentAnimation() { return null; }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State { RUNNING, TRANSITIONING, PAUSED, STOPPED }
}
