// Stand-in for PlayerAnimator's PlayerAnimationRegistry: keyframe animations by id (filled by the host or a test; no files are read).
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
    private static final Map<ResourceLocation, KeyframeAnimation> ANIMATIONS = new HashMap<>();

    private PlayerAnimationRegistry() {}

    @Nullable
    public static KeyframeAnimation getAnimation(ResourceLocation id) { return ANIMATIONS.get(id); }

    public static void register(ResourceLocation id, KeyframeAnimation animation) { ANIMATIONS.put(id, animation); }
}
