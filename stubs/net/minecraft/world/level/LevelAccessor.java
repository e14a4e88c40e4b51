// Stand-in for Minecraft's LevelAccessor: a level as seen by blocks (ticks, sounds, events, difficulty).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.ticks.LevelTickAccess;

public interface LevelAccessor extends CommonLevelAccessor {
    LevelTickAccess<Block> m_183326_();
    LevelData m_6106_();
    @Nullable MinecraftServer m_7654_();
    void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void m_5898_(@Nullable Player player, int type, BlockPos pos, int data);

    default void m_186460_(BlockPos pos, Block block, int delay) { m_183326_().schedule(pos, block, delay); }
    default void m_46796_(int type, BlockPos pos, int data) { m_5898_(null, type, pos, data); }
    default Difficulty m_46791_() { return m_6106_().m_5472_(); }
}
