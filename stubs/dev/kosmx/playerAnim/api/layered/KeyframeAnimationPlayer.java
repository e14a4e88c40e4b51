// Stand-in for PlayerAnimator's KeyframeAnimationPlayer: plays a keyframe animation tick by tick, looping if it is infinite.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

/**
 * Only tick timing is kept here, while PlayerAnimator's player also poses body parts from
 * keyframes.
 */
public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int currentTick;
    private boolean running = true;

    public KeyframeAnimationPlayer(KeyframeAnimation animation) {
        this.data = animation;
    }

    @Override
    public boolean isActive() { return running; }

    @Override
    public void tick() {
        if (!running) {
            return;
        }
        currentTick++;
        if (data.isInfinite && currentTick > data.endTick) {
            currentTick = data.returnToTick;
        }
        if (!data.isInfinite && currentTick >= data.stopTick) {
            running = false;
        }
    }

    public void stop() { running = false; }
}
