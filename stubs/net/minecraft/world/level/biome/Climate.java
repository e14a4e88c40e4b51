// Stand-in for Minecraft's Climate: the climate sampler that biome sources read (no noise here).
package net.minecraft.world.level.biome;

public class Climate {
    private Climate() {}

    public static class Sampler {
        public Sampler() {}
    }
}
