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
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structureManager = new StructureManager();
    private final ChunkGenerator generator = new ChunkGenerator();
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
    /**
     * Inhabited time and moon brightness are fixed at zero in this stub, whereas Minecraft reads
     * them from the chunk and the moon phase.
     */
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

    // World generation's structure-starts step for one chunk: the structure lays out its pieces there and the start is kept.
    public StructureStart createStructure(Structure structure, ChunkPos chunk) {
        BiomeSource biomes = new BiomeSource((x, y, z) -> m_204166_(new BlockPos(x << 2, y << 2, z << 2)));
        StructureStart start = structure.generate(new Structure.GenerationContext(m_9598_(), generator, biomes, new RandomState(),
                getStructureManager(), 0L, chunk, this, biome -> true), 0);
        if (start.m_73603_()) structureManager.addStart(start);
        return start;
    }

    // World generation's features step: each chunk the start's box touches places its part of the pieces.
    public void placeStructure(StructureStart start) {
        BoundingBox box = start.m_73601_();
        for (int cx = box.m_162395_() >> 4; cx <= box.m_162399_() >> 4; cx++) {
            for (int cz = box.m_162398_() >> 4; cz <= box.m_162401_() >> 4; cz++) {
                ChunkPos chunk = new ChunkPos(cx, cz);
                start.placeInChunk(this, structureManager, generator, f_46441_, new BoundingBox(chunk.m_45604_(), m_141937_(), chunk.m_45605_(),
                        chunk.m_45604_() + 15, m_151558_() - 1, chunk.m_45605_() + 15), chunk);
            }
        }
    }

    /**
     * This stub sends nothing and always returns 0, whereas Minecraft sends the particles to
     * nearby players and returns how many received them.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }

    public void tick() {
        levelData.gameTime++;
        // Day time advances every tick here, whereas Minecraft advances it only while the daylight
        // cycle game rule is on.
        levelData.dayTime++;
        blockTicks().tick((pos, block) -> {
            BlockState state = m_8055_(pos);
            if (state.m_60713_(block)) block.m_213897_(state, this, pos, f_46441_);
        });
        tickBlockEntities();
        tickEntities();
        removeDeadEntities();
        updateTracking();
    }

    // The chunk map's entity tracking: a player within an entity's tracking range starts seeing it (startSeenByPlayer, then
    // Forge's StartTracking event); out of range, removed or gone from the level, it stops.
    private final java.util.Map<Entity, java.util.Set<ServerPlayer>> seenBy = new java.util.IdentityHashMap<>();

    public java.util.Set<ServerPlayer> trackingPlayers(Entity entity) { return seenBy.getOrDefault(entity, java.util.Set.of()); }

    private void updateTracking() {
        for (Entity e : new ArrayList<>(entities())) {
            if (e.m_213877_() || seenBy.containsKey(e)) continue;
            seenBy.put(e, new java.util.LinkedHashSet<>());
        }
        for (java.util.Map.Entry<Entity, java.util.Set<ServerPlayer>> en : new ArrayList<>(seenBy.entrySet())) {
            Entity e = en.getKey();
            boolean gone = e.m_213877_() || e.m_9236_() != this;
            // Range is the type's tracking range in chunks times 16 blocks, with no cap by the
            // server's view distance as Minecraft applies.
            double range = e.m_6095_().m_20681_() * 16.0;
            for (ServerPlayer p : m_6907_()) {
                if (p == e || gone || en.getValue().contains(p) || p.m_20280_(e) > range * range) continue;
                en.getValue().add(p);
                e.m_6457_(p);
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.StartTracking(p, e));
            }
            for (ServerPlayer p : new ArrayList<>(en.getValue())) {
                if (!gone && !p.m_213877_() && p.m_9236_() == this && p.m_20280_(e) <= range * range) continue;
                en.getValue().remove(p);
                e.m_6452_(p);
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.StopTracking(p, e));
            }
            if (gone) seenBy.remove(e);
        }
    }
}
