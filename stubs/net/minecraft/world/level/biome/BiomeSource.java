// Stand-in for Minecraft's BiomeSource: answers the biome at a quart position from a plain lookup.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class BiomeSource {
    public interface Lookup {
        Holder<Biome> at(int quartX, int quartY, int quartZ);
    }

    private final Lookup lookup;

    public BiomeSource(Lookup lookup) { this.lookup = lookup; }

    public static BiomeSource fixed(Holder<Biome> biome) { return new BiomeSource((x, y, z) -> biome); }

    /**
     * The sampler is ignored here; Minecraft picks biomes from it.
     */
    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) { return lookup.at(quartX, quartY, quartZ); }
}
