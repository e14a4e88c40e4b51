// Stand-in for Minecraft's Registry: values by id, ids by value.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    @Nullable T m_7745_(@Nullable ResourceLocation id);
    Set<ResourceLocation> m_6566_();

    @Nullable default T m_6246_(@Nullable ResourceKey<T> key) { return key == null ? null : m_7745_(key.m_135782_()); }
    default boolean m_7804_(ResourceLocation id) { return m_7745_(id) != null; }
    default Stream<T> m_123024_() { return m_6566_().stream().map(this::m_7745_); }
    @Override default java.util.Iterator<T> iterator() { return m_123024_().iterator(); }

    default HolderLookup.RegistryLookup<T> m_255303_() {
        Registry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key) {
                if (!self.m_7804_(key.m_135782_())) return Optional.empty();
                // Builds a fresh Holder.Reference per call; Minecraft's registry returns the
                // reference it stores for that key.
                return Optional.of(new Holder.Reference<>(key, self.m_7745_(key.m_135782_())));
            }
        };
    }
}
