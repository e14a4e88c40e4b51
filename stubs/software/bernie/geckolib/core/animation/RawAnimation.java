// Stand-in for GeckoLib's RawAnimation: an ordered list of named animation stages with their loop kind.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String animationName) { return then(animationName, "play_once"); }

    public RawAnimation thenLoop(String animationName) { return then(animationName, "loop"); }

    public RawAnimation thenPlayAndHold(String animationName) { return then(animationName, "hold_on_last_frame"); }

    private RawAnimation then(String animationName, String loopType) {
        stages.add(new Stage(animationName, loopType));
        return this;
    }

    public record Stage(String animationName, String loopType) {
    }

    @Override
    public boolean equals(Object o) { return o instanceof RawAnimation other && stages.equals(other.stages); }

    @Override
    public int hashCode() { return stages.hashCode(); }

    @Override
    public String toString() { return "RawAnimation" + stages; }
}
