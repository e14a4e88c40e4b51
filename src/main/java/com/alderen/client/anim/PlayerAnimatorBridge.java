package com.alderen.client.anim;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Owns Player Animator's per-player layer for this mod, so the API is used from a single place.
 */
public final class PlayerAnimatorBridge {

    private static final ResourceLocation LAYER =
            new ResourceLocation("alderen", "moves");

    private static final int FADE_OUT_TICKS = 4;

    private PlayerAnimatorBridge() {
    }

    /** Registers the shared layer. */
    public static void register() {
        // One factory per player under LAYER; 1000 is the layer priority, which decides its order
        // against other mods' layers.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
                LAYER, 1000, player -> new ModifierLayer<>());
    }

    /**
     * Plays the named animation on the player. {@code hold} loops it until {@link #stop}.
     *
     * @return {@code false} if no such animation is registered or the player has no layer
     */
    public static boolean play(AbstractClientPlayer player, String name, boolean hold) {
        ModifierLayer<IAnimation> layer = layer(player);
        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(
                new ResourceLocation("alderen", name));
        // Either lookup can fail, the layer when the factory produced nothing for this player, the
        // animation when no file uses this name.
        if (layer == null || animation == null) {
            return false;
        }
        if (hold) {
            KeyframeAnimation.AnimationBuilder builder = animation.mutableCopy();
            builder.isLooped = true;
            // Looping back to the first tick keeps a held animation repeating until stop replaces
            // it, instead of finishing once.
            builder.returnTick = builder.beginTick;
            animation = builder.build();
        }
        layer.setAnimation(new KeyframeAnimationPlayer(animation));
        return true;
    }

    public static boolean isPlaying(AbstractClientPlayer player) {
        ModifierLayer<IAnimation> layer = layer(player);
        // A held animation stays active until stopped; a one-shot one stops counting as playing
        // once it finishes.
        return layer != null && layer.getAnimation() != null && layer.getAnimation().isActive();
    }

    /** Fades whatever is playing back to the player's own model. */
    public static void stop(AbstractClientPlayer player) {
        ModifierLayer<IAnimation> layer = layer(player);
        if (layer == null || layer.getAnimation() == null) {
            return;
        }
        // A null target fades the current animation out over FADE_OUT_TICKS ticks, so the player
        // eases back to the vanilla pose.
        layer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(FADE_OUT_TICKS, Ease.INOUTSINE), null);
    }

    @Nullable
    private static ModifierLayer<IAnimation> layer(AbstractClientPlayer player) {
        Object layer = PlayerAnimationAccess.getPlayerAssociatedData(player).get(LAYER);
        // The associated data is untyped, so anything other than a ModifierLayer under this key
        // counts as no layer.
        if (layer instanceof ModifierLayer<?>) {
            return (ModifierLayer<IAnimation>) layer;
        }
        return null;
    }
}
