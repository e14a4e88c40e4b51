// Stand-in for Minecraft's ParticleOptions: what a particle call draws (drawing is a no-op here).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
