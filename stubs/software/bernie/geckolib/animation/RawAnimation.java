// Stand-in for GeckoLib's RawAnimation (plain; only what this mod uses): a list of named stages.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String name) { return then(name, Animation.LoopType.PLAY_ONCE); }

    public RawAnimation thenLoop(String name) { return then(name, Animation.LoopType.LOOP); }

    public RawAnimation then(String name, Animation.LoopType loopType) {
        stages.add(new Stage(name, loopType));
        return this;
    }

    public List<Stage> getAnimationStages() { return stages; }

    public record Stage(String animationName, Animation.LoopType loopType) {
    }
}
