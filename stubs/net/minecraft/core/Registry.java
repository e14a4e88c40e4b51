// Stand-in for Minecraft's Registry: values by id, ids by value.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();
    @Nullable T m_7745_(@Nullable ResourceLocation id);
    @Nullable ResourceLocation m_7981_(T value);
    Set<ResourceLocation> m_6566_();

    @Nullable default T m_6246_(@Nullable ResourceKey<T> key) { return key == null ? null : m_7745_(key.m_135782_()); }
    default boolean m_7804_(ResourceLocation id) { return m_7745_(id) != null; }
    default Optional<T> m_6612_(@Nullable ResourceLocation id) { return Optional.ofNullable(m_7745_(id)); }
    default Optional<ResourceKey<T>> m_7854_(T value) {
        ResourceLocation id = m_7981_(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(m_123023_(), id));
    }
    default Stream<T> m_123024_() { return m_6566_().stream().map(this::m_7745_); }
    @Override default java.util.Iterator<T> iterator() { return m_123024_().iterator(); }

    default HolderLookup.RegistryLookup<T> m_255303_() {
        Registry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> m_254879_() { return self.m_123023_(); }
            @Override public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key) {
                if (!self.m_7804_(key.m_135782_())) return Optional.empty();
                return Optional.of(new Holder.Reference<>(key, self.m_7745_(key.m_135782_())));
            }
            @Override public Stream<Holder.Reference<T>> m_214062_() {
                return self.m_6566_().stream().map(id -> new Holder.Reference<>(ResourceKey.m_135785_(self.m_123023_(), id), self.m_7745_(id)));
            }
        };
    }

    static <V, T extends V> T m_122961_(Registry<V> registry, ResourceLocation id, T value) {
        if (registry instanceof MappedRegistry<V> mapped) mapped.register(id, value);
        return value;
    }
}
