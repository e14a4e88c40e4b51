// Stand-in for PlayerAnimator's PlayerAnimationFactory: per-player layer factories registered by id and priority.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    @Nullable
    IAnimation invoke(AbstractClientPlayer player);

    final class FactoryHolder {
        private record Entry(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
        }

        private final List<Entry> factories = new ArrayList<>();

        private FactoryHolder() {}

        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            factories.add(new Entry(id, priority, factory));
            // Priority only orders the factory calls here, while PlayerAnimator also uses it to
            // place each layer in the player's animation stack.
            factories.sort(Comparator.comparingInt(Entry::priority));
        }

        public void prepareAnimations(AbstractClientPlayer player, Map<ResourceLocation, IAnimation> animationMap) {
            for (Entry entry : factories) {
                IAnimation animation = entry.factory().invoke(player);
                if (animation != null) {
                    animationMap.put(entry.id(), animation);
                }
            }
        }
    }
}
