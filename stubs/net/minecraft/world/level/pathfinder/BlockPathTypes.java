// Stand-in for Minecraft's BlockPathTypes: the kinds of node a pathfinder tells apart.
package net.minecraft.world.level.pathfinder;

/**
 * Only three of Minecraft's many path types.
 */
public enum BlockPathTypes { WALKABLE, WATER, DAMAGE_OTHER }
