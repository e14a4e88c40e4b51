// Stand-in for Minecraft's LevelTickAccess: a level's scheduled ticks.
package net.minecraft.world.level.ticks;

public interface LevelTickAccess<T> extends TickAccess<T> {
}
