// Stand-in for Minecraft's ServerLevel: the server side of a Level, ticked by its MinecraftServer.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structureManager = new StructureManager();
    private BlockPos spawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, server.registryAccess());
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerLevel m_6018_() { return this; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public StructureManager m_215010_() { return structureManager; }
    public StructureTemplateManager getStructureManager() { return server.getStructureManager(); }
    public BlockPos m_220360_() { return spawnPos; }
    public void setDefaultSpawnPos(BlockPos pos) { spawnPos = pos.m_7949_(); }
    @Override public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(m_46791_(), getDayTime(), 0L, 0.0F);
    }

    @SuppressWarnings("unchecked")
    @Override public List<ServerPlayer> m_6907_() { return (List<ServerPlayer>) (List<?>) players(); }
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : m_6907_()) if (filter.test(p)) out.add(p);
        return out;
    }
    @Nullable public Entity m_8791_(UUID id) { return entityByUuid(id); }
    public <T extends Entity> List<? extends T> m_143280_(EntityType<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities())) {
            if (!e.m_213877_() && e.m_6095_() == type) {
                @SuppressWarnings("unchecked") T t = (T) e;
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }

    public void tick() {
        levelData.gameTime++;
        levelData.dayTime++;
        blockTicks().tick((pos, block) -> {
            BlockState state = m_8055_(pos);
            if (state.m_60713_(block)) block.m_213897_(state, this, pos, f_46441_);
        });
        tickBlockEntities();
        tickEntities();
        removeDeadEntities();
    }
}
