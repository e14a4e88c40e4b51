// Stand-in for Minecraft's LevelData: a level's global settings and clocks.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public interface LevelData {
    boolean m_5466_();
    Difficulty m_5472_();
}
