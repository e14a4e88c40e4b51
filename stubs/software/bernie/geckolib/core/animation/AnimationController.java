// Stand-in for GeckoLib's AnimationController: runs its handler each pass and keeps the triggered animation.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final int transitionLength;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    @Nullable private RawAnimation triggeredAnimation;
    @Nullable private PlayState lastPlayState;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = handler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        triggeredAnimation = animation;
        return true;
    }

    /**
     * This stub drops the animation, so nothing is ever queued or played, and null does not stop
     * the controller either. In GeckoLib this queues the animation's stages, and null or an empty
     * animation stops the controller.
     */
    public void setAnimation(@Nullable RawAnimation animation) {
    }

    // One animation pass: a triggered animation plays over the handler; STOP from the handler stops the controller.
    public PlayState handleAnimationState(AnimationState<T> state) {
        state.withController(this);
        // In this stub a triggered animation holds the controller on CONTINUE until stop() is
        // called. GeckoLib's controller clears it once the animation has finished and goes back to
        // the handler.
        if (triggeredAnimation != null) {
            lastPlayState = PlayState.CONTINUE;
            return lastPlayState;
        }
        lastPlayState = stateHandler.handle(state);
        return lastPlayState;
    }

    public void stop() {
        triggeredAnimation = null;
        lastPlayState = PlayState.STOP;
    }

    public String getName() { return name; }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
