// Stand-in for Minecraft's PrimaryLevelData: the stored settings and clocks of a world.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public class PrimaryLevelData implements LevelData {
    public boolean hardcore;
    public Difficulty difficulty = Difficulty.NORMAL;
    public long gameTime;
    public long dayTime;
    public boolean raining;
    public boolean thundering;

    @Override public boolean m_5466_() { return hardcore; }
    @Override public Difficulty m_5472_() { return difficulty; }
}
