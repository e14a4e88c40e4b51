// Stand-in for Minecraft's Level: blocks, block entities and entities kept in maps, plus clocks, weather and no-op effects.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.ticks.LevelTickAccess;
import net.minecraft.world.level.ticks.LevelTicks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final PrimaryLevelData levelData = new PrimaryLevelData();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final WorldBorder border = new WorldBorder();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final LevelTicks<Block> blockTicks = new LevelTicks<>(this::m_46467_);
    private Holder<Biome> biome;
    private float rainLevel;
    private float thunderLevel;
    private int updateDepth;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.registryAccess = registryAccess;
        this.damageSources = new DamageSources(registryAccess);
        this.biome = new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("plains")), null);
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public RegistryAccess m_9598_() { return registryAccess; }
    public DamageSources m_269111_() { return damageSources; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override @Nullable public MinecraftServer m_7654_() { return null; }
    @Override public LevelData m_6106_() { return levelData; }
    @Override public WorldBorder m_6857_() { return border; }
    /**
     * A height of 384 from a minimum Y of -64 holds for every dimension here, while Minecraft
     * takes both from the dimension type.
     */
    @Override public int m_141928_() { return 384; }
    @Override public int m_141937_() { return -64; }

    // Clocks and weather.
    public long m_46467_() { return levelData.gameTime; }
    public long getDayTime() { return levelData.dayTime; }
    /**
     * Day here is a day time below 13000 or from 23000 on, modulo 24000, while Minecraft uses sky
     * darkness and never counts fixed-time dimensions as day.
     */
    public boolean m_46461_() { long t = getDayTime() % 24000L; return t < 13000L || t >= 23000L; }
    public boolean m_46462_() { return !m_46461_(); }
    /**
     * The partial tick is ignored, so there is no blending between ticks as Minecraft does.
     */
    public float m_46722_(float partialTick) { return rainLevel; }
    /**
     * Unlike Minecraft's setter, this one also writes the raining flag when the level is above
     * 0.2, and the thunder setter does the same above 0.9.
     */
    public void m_46734_(float level) { rainLevel = Math.max(0.0F, Math.min(1.0F, level)); levelData.raining = rainLevel > 0.2F; }
    public float m_46661_(float partialTick) { return thunderLevel * rainLevel; }
    public void m_46707_(float level) { thunderLevel = Math.max(0.0F, Math.min(1.0F, level)); levelData.thundering = thunderLevel > 0.9F; }

    // Blocks.
    @Override public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }
    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    @Override @Nullable public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    public boolean m_46749_(BlockPos pos) { return !outsideBuildHeight(pos.m_123342_()); }
    private boolean outsideBuildHeight(int y) { return y < m_141937_() || y >= m_151558_(); }

    /**
     * Neither block's place or remove hook runs here, unlike Minecraft, and block entities are
     * made or dropped directly below.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        if (outsideBuildHeight(pos.m_123342_())) return false;
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        long column = ((long) pos.m_123341_() << 32) | (pos.m_123343_() & 0xFFFFFFFFL);
        if (state.m_60795_()) {
            blocks.remove(pos);
            TreeSet<Integer> ys = columns.get(column);
            if (ys != null) ys.remove(pos.m_123342_());
        } else {
            blocks.put(pos, state);
            columns.computeIfAbsent(column, k -> new TreeSet<>()).add(pos.m_123342_());
        }
        Block block = state.m_60734_();
        boolean sameBlock = old.m_60734_() == block;
        if (!sameBlock || !(block instanceof EntityBlock)) { blockEntities.remove(pos); tickers.remove(pos); }
        if (block instanceof EntityBlock entityBlock) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = entityBlock.m_142194_(pos, state);
                if (be != null) { be.m_142339_(this); blockEntities.put(pos, be); }
            }
            if (be != null) setTicker(pos, entityBlock.m_142354_(this, state, be.m_58903_()));
        }
        if (!f_46443_ && updateDepth < 512) {
            updateDepth++;
            try {
                if ((flags & 16) == 0) {
                    for (Direction d : Direction.values()) {
                        BlockPos n = pos.m_121945_(d);
                        BlockState ns = m_8055_(n);
                        if (ns.m_60795_()) continue;
                        BlockState updated = ns.m_60734_().m_7417_(ns, d.m_122424_(), state, this, n, pos);
                        if (updated != ns) m_7731_(n, updated, flags & ~1);
                    }
                }
                if ((flags & 1) != 0) {
                    for (Direction d : Direction.values()) {
                        BlockPos n = pos.m_121945_(d);
                        BlockState ns = m_8055_(n);
                        if (!ns.m_60795_()) ns.m_60734_().m_6861_(ns, this, n, block, pos, false);
                    }
                }
            } finally {
                updateDepth--;
            }
        }
        return true;
    }
    @SuppressWarnings("unchecked")
    private void setTicker(BlockPos pos, @Nullable BlockEntityTicker<?> ticker) {
        if (ticker == null) tickers.remove(pos);
        else tickers.put(pos, (BlockEntityTicker<BlockEntity>) ticker);
    }
    @Override public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0)); }
    @Override public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        m_46796_(2001, pos, Block.m_49956_(state));
        if (drop && !f_46443_) {
            // The drop is one of the block's own item rather than its loot, and air is left even
            // where Minecraft would leave the block's fluid.
            ItemStack stack = new ItemStack(state.m_60734_().m_5456_());
            if (!stack.m_41619_()) m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override public int m_6924_(Heightmap.Types type, int x, int z) {
        TreeSet<Integer> ys = columns.get(((long) x << 32) | (z & 0xFFFFFFFFL));
        if (ys != null) for (int y : ys.descendingSet()) if (type.m_64299_().test(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        return m_141937_();
    }
    /**
     * One biome serves every position here, where Minecraft looks it up per position.
     */
    @Override public Holder<Biome> m_204166_(BlockPos pos) { return biome; }
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }
    @Override public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }
    public LevelChunk m_46745_(BlockPos pos) { return getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    @Override public LevelTickAccess<Block> m_183326_() { return blockTicks; }
    public LevelTicks<Block> blockTicks() { return blockTicks; }
    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }
    public Map<BlockPos, BlockState> blocks() { return blocks; }

    // Entities.
    @Override public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entitiesById.get(entity.m_19879_()) == entity) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        entitiesById.put(entity.m_19879_(), entity);
        if (entity instanceof Player player) players.add(player);
        return true;
    }
    @Nullable public Entity m_6815_(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.m_213877_() ? null : e;
    }
    @Nullable public Entity entityByUuid(UUID id) {
        for (Entity e : entities) if (!e.m_213877_() && id.equals(e.m_20148_())) return e;
        return null;
    }
    @Override public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }
    @Override public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }
    @Override public List<? extends Player> m_6907_() { return players; }
    public List<Player> players() { return players; }
    public List<Entity> entities() { return entities; }

    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
    }
    public void tickBlockEntities() {
        new ArrayList<>(tickers.entrySet()).forEach(en -> {
            BlockEntity be = blockEntities.get(en.getKey());
            if (be != null) en.getValue().m_155252_(this, en.getKey(), m_8055_(en.getKey()), be);
        });
    }
    public void removeDeadEntities() {
        entities.removeIf(Entity::m_213877_);
        players.removeIf(Entity::m_213877_);
        entitiesById.values().removeIf(Entity::m_213877_);
    }
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        players.remove(entity);
        entitiesById.remove(entity.m_19879_(), entity);
    }

    // Explosions and damage.
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, false, Explosion.BlockInteraction.KEEP);
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) return explosion;
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }
    public void m_269196_(Entity entity, DamageSource source) {}

    // Sounds, particles and events: nothing is drawn or played.
    @Override public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_6269_(@Nullable Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    @Override public void m_5898_(@Nullable Player player, int type, BlockPos pos, int data) {}
    public void m_7605_(Entity entity, byte event) {}

    @Override public void close() {}

    public enum ExplosionInteraction { NONE }
}
