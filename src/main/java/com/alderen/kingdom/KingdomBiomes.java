package com.alderen.kingdom;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/** Biome registry keys. */
public final class KingdomBiomes {
    public static final ResourceKey<Biome> GOOMBA_WOODS = key("goomba_woods");
    public static final ResourceKey<Biome> EMERALD_FOREST = key("emerald_forest");
    public static final ResourceKey<Biome> RUINS = key("ruins");
    public static final ResourceKey<Biome> MOLE_HILLS = key("mole_hills");
    public static final ResourceKey<Biome> CHEEP_CHEEP_BEACH = key("cheep_cheep_beach");

    private KingdomBiomes() {}

    /**
     * All biome keys live under the alderen namespace, so each name must match a biome data
     * file of that name.
     */
    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("alderen", name));
    }
}
