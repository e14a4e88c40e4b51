// Stand-in for PlayerAnimator's PlayerAnimationAccess: each client player's layers by id, made by the registered factories.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    private PlayerAnimationAccess() {}

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        // Factories run on the first request here, not when the player is built as in
        // PlayerAnimator, and no animation stack is filled.
        return DATA.computeIfAbsent(player, PlayerAssociatedAnimationData::new);
    }

    public static class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, IAnimation> animations = new HashMap<>();

        PlayerAssociatedAnimationData(AbstractClientPlayer player) {
            PlayerAnimationFactory.ANIMATION_DATA_FACTORY.prepareAnimations(player, animations);
        }

        @Nullable
        public IAnimation get(ResourceLocation id) { return animations.get(id); }

        public void set(ResourceLocation id, @Nullable IAnimation animation) {
            if (animation == null) {
                animations.remove(id);
            } else {
                animations.put(id, animation);
            }
        }
    }
}
