// Stand-in for Minecraft's CommonLevelAccessor: entity lookups, reads and writes together.
package net.minecraft.world.level;

public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelWriter {
}
