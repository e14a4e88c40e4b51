// Stand-in for Forge's RegistryManager: every registry by its key location, made on first use (also for keys Forge doesn't wrap).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        // An unknown key gets a new, empty registry with no default key in this stub, whereas
        // Forge's RegistryManager returns null for a key it does not hold.
        return (ForgeRegistry<V>) registries.computeIfAbsent(key.m_135782_(), id -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key, null));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    synchronized ForgeRegistry<?> getOrCreate(ResourceKey<? extends Registry<?>> key) {
        return getRegistry((ResourceKey) key);
    }

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceLocation name) {
        return (ForgeRegistry<V>) registries.get(name);
    }

    synchronized <V> ForgeRegistry<V> create(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        ForgeRegistry<V> reg = new ForgeRegistry<>(key, defaultKey);
        registries.put(key.m_135782_(), reg);
        return reg;
    }

    public synchronized List<ForgeRegistry<?>> getRegistries() {
        return new ArrayList<>(registries.values());
    }
}
