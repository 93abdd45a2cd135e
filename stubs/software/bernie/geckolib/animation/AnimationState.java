// Stand-in for GeckoLib's AnimationState (plain; only what this mod uses).
package software.bernie.geckolib.animation;

import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.constant.dataticket.DataTicket;

public class AnimationState<T extends GeoAnimatable> {
    private final AnimationController<T> controller;
    private final boolean moving;
    private final Map<DataTicket<?>, Object> data;

    public AnimationState(AnimationController<T> controller, boolean moving, Map<DataTicket<?>, Object> data) {
        this.controller = controller;
        this.moving = moving;
        this.data = data;
    }

    public AnimationController<T> getController() { return controller; }
    public boolean isMoving() { return moving; }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> ticket) { return (D) data.get(ticket); }

    public void setAnimation(RawAnimation animation) { controller.setAnimation(animation); }

    public PlayState setAndContinue(RawAnimation animation) {
        setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
