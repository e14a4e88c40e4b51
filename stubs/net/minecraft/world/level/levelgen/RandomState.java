// Stand-in for Minecraft's RandomState: the per-world noise state; here only its climate sampler.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public class RandomState {
    private final Climate.Sampler sampler = new Climate.Sampler();

    public RandomState() {}

    public Climate.Sampler m_224579_() { return sampler; }
}
