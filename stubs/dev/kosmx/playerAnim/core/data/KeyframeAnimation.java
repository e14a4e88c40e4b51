// Stand-in for PlayerAnimator's KeyframeAnimation: an animation's timing (begin, end, stop, loop return) and extra data.
package dev.kosmx.playerAnim.core.data;

import java.util.HashMap;
import java.util.Map;

public final class KeyframeAnimation {
    public final int beginTick;
    public final int endTick;
    public final int stopTick;
    public final boolean isInfinite;
    public final int returnToTick;
    public final Map<String, Object> extraData;

    private KeyframeAnimation(AnimationBuilder builder) {
        this.beginTick = builder.beginTick;
        this.endTick = builder.endTick;
        this.stopTick = builder.stopTick;
        this.isInfinite = builder.isLooped;
        this.returnToTick = builder.returnTick;
        this.extraData = Map.copyOf(builder.extraData);
    }

    /**
     * Copies timing and extra data only, while PlayerAnimator's copy also carries body-part
     * keyframes, which this class lacks.
     */
    public AnimationBuilder mutableCopy() {
        AnimationBuilder builder = new AnimationBuilder();
        builder.beginTick = beginTick;
        builder.endTick = endTick;
        builder.stopTick = stopTick;
        builder.isLooped = isInfinite;
        builder.returnTick = returnToTick;
        builder.extraData.putAll(extraData);
        return builder;
    }

    public static class AnimationBuilder {
        public int beginTick;
        public int endTick;
        public int stopTick;
        public boolean isLooped;
        public int returnTick;
        public final Map<String, Object> extraData = new HashMap<>();

        public KeyframeAnimation build() { return new KeyframeAnimation(this); }
    }
}
