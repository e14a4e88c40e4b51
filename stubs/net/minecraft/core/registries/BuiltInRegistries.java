// Stand-in for Minecraft's BuiltInRegistries: vanilla registries, here views over the ForgeRegistries.
package net.minecraft.core.registries;

import java.util.Set;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Block> f_256975_ = forge(Registries.f_256747_, () -> ForgeRegistries.BLOCKS, "air");

    private BuiltInRegistries() {}

    @Nullable public static Registry<?> byKey(ResourceKey<?> key) {
        return key.equals(Registries.f_256747_) ? f_256975_ : null;
    }

    private static <T> DefaultedRegistry<T> forge(ResourceKey<Registry<T>> key, Supplier<IForgeRegistry<T>> forge, String defaultId) {
        ResourceLocation def = new ResourceLocation("minecraft", defaultId);
        return new DefaultedRegistry<>() {
            @Override public T m_7745_(@Nullable ResourceLocation id) {
                T v = id == null ? null : forge.get().getValue(id);
                return v != null ? v : forge.get().getValue(def);
            }
            @Override public Set<ResourceLocation> m_6566_() { return forge.get().getKeys(); }
            @Override public boolean m_7804_(ResourceLocation id) { return forge.get().containsKey(id); }
            @Override public String toString() { return "Registry[" + key + "]"; }
        };
    }
}
