// Stand-in for Minecraft's WorldGenLevel: the level that structure pieces and features place into.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
