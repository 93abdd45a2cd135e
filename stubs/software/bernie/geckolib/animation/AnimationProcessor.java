// Stand-in for GeckoLib's AnimationProcessor (plain; only what this mod uses).
package software.bernie.geckolib.animation;

public class AnimationProcessor {
    public record QueuedAnimation(Animation animation, Animation.LoopType loopType) {
    }
}
