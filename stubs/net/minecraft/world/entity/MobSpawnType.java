// Stand-in for Minecraft's MobSpawnType: why a mob was spawned.
package net.minecraft.world.entity;

/**
 * Lacks constants such as BREEDING and BUCKET that Minecraft has.
 */
public enum MobSpawnType {
    NATURAL, CHUNK_GENERATION, SPAWNER, MOB_SUMMONED, EVENT, CONVERSION,
    SPAWN_EGG, COMMAND
}
