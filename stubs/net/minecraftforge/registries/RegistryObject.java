// Stand-in for Forge's RegistryObject: a handle to a registry entry by id; get() throws until it is registered.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ForgeRegistry<? super T> registry;

    private RegistryObject(ResourceLocation name, ForgeRegistry<? super T> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, RegistryManager.ACTIVE.getRegistry(registry.getRegistryKey()));
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, RegistryManager.ACTIVE.getRegistry(registryKey));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!registry.containsKey(name)) throw new NullPointerException("Registry Object not present: " + name);
        return (T) registry.getValue(name);
    }

    public boolean isPresent() {
        return registry.containsKey(name);
    }

    public ResourceLocation getId() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.m_135785_((ResourceKey<Registry<T>>) (ResourceKey<?>) registry.getRegistryKey(), name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RegistryObject<?> r && r.name.equals(name) && r.registry == registry;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, registry.getRegistryName());
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
