// Stand-in for Minecraft's Biome: a biome value; its identity comes from the registry key of its holder.
package net.minecraft.world.level.biome;

public class Biome {
    public Biome() {}
}
