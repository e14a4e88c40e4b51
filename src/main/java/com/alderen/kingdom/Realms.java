package com.alderen.kingdom;

import com.alderen.ModDungeon;
import com.alderen.AldeRen;
import com.alderen.block.entity.WarpPipeBlockEntity;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The realm dimensions: where you land in each (a landing template with its pipe, built once per
 * realm and cached in that realm's saved data) and where the landing pipe sends a player back to,
 * remembered per player.
 */
public final class Realms {

    /**
     * Each constant names its dimension id, its landing template (under "worlds/") and the height
     * a landing floats at when no ground is found.
     */
    public enum Realm {
        DARK_WORLD("dark_world", "landing_dark_world", 72),
        CORRUPTED("corrupted_dimension", "landing_corrupted", 80),
        WORLD_2("world_2", "landing_world_2", 80);

        public final ResourceKey<Level> key;
        final ResourceLocation landing;
        final int floatY;

        Realm(String id, String landing, int floatY) {
            this.key = ResourceKey.create(Registries.DIMENSION,
                    new ResourceLocation("alderen", id));
            this.landing = new ResourceLocation("alderen", "worlds/" + landing);
            this.floatY = floatY;
        }
    }

    /**
     * Shortcuts to the realm dimension keys, equal to each Realm's key.
     */
    public static final ResourceKey<Level> DARK_WORLD = Realm.DARK_WORLD.key;
    public static final ResourceKey<Level> CORRUPTED = Realm.CORRUPTED.key;
    public static final ResourceKey<Level> WORLD_2 = Realm.WORLD_2.key;

    private static final String RETURN_TAG = "alderenRealmReturn";
    private static final int SEARCH_STEP = 16;
    private static final int SEARCH_RADIUS = 64;

    private Realms() {
    }

    /**
     * Null for any dimension that is not one of the realms.
     */
    @Nullable
    public static Realm of(ResourceKey<Level> dim) {
        // A linear scan is enough for three realms; the identity check short-circuits before
        // equals.
        for (Realm r : Realm.values()) {
            if (r.key == dim || r.key.equals(dim)) return r;
        }
        return null;
    }

    /** Whether an unlock condition is met; "mx" requires the MX event to have been survived. */
    public static boolean unlocked(ServerLevel level, String condition) {
        // Only the "mx" condition is ever locked; any other string, null included, counts as
        // unlocked.
        return !"mx".equals(condition) || MxEvent.get(level).survived();
    }

    /**
     * The landing pipe for an entry into {@code realm}, building the landing once per realm. A newly
     * built pipe is pointed back at the entry point and marked as a return pipe.
     */
    public static BlockPos landing(ServerLevel dest, Realm realm, ResourceKey<Level> fromDim, BlockPos fromPos) {
        // One Landing record per realm level, so every entry into the realm shares one landing
        // pipe.
        Landing data = Landing.get(dest);
        // A recorded pipe is reused only while a warp pipe block entity still stands there; if it
        // was broken, the landing is built again.
        if (data.pipe != null && dest.getBlockEntity(data.pipe) instanceof WarpPipeBlockEntity) {
            return data.pipe;
        }
        BlockPos pipe = build(dest, realm);
        // Only a newly built pipe gets a target, so the first entry point becomes the pipe's
        // fallback destination for everyone.
        if (dest.getBlockEntity(pipe) instanceof WarpPipeBlockEntity be) {
            be.setTarget(fromDim, fromPos);
            be.markReturnPipe();
        }
        data.pipe = pipe;
        // Marking dirty is what makes the pipe position get saved, so the landing is not rebuilt
        // after a restart.
        data.setDirty();
        return pipe;
    }

    /** Places the landing template near the shared spawn and returns the position of its pipe. */
    private static BlockPos build(ServerLevel dest, Realm realm) {
        // The template may be absent; that is checked only after a centre has been chosen, so a
        // bare pipe can use the same spot.
        Optional<StructureTemplate> opt = dest.getStructureManager().get(realm.landing);
        BlockPos spawn = dest.getSharedSpawnPos();
        BlockPos ground = findGround(dest, spawn.getX(), spawn.getZ());
        // Nothing found near a distant spawn: try around the world origin as well.
        if (ground == null && (Math.abs(spawn.getX()) > 64 || Math.abs(spawn.getZ()) > 64)) {
            ground = findGround(dest, 0, 0);
        }
        // Without ground the landing floats at the realm's fixed height.
        BlockPos center = ground != null
                ? ground : new BlockPos(spawn.getX(), realm.floatY, spawn.getZ());
        if (opt.isEmpty()) {
            AldeRen.LOGGER.error("Missing landing template {}; placing a bare pipe", realm.landing);
            return bare(dest, realm, center);
        }
        StructureTemplate t = opt.get();
        Vec3i size = t.getSize();
        // Centred horizontally on the ground, starting one block below it.
        BlockPos at = new BlockPos(center.getX() - size.getX() / 2,
                center.getY() - 1, center.getZ() - size.getZ() / 2);
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setMirror(Mirror.NONE).setRotation(Rotation.NONE)
                .addProcessor(BlockIgnoreProcessor.STRUCTURE_BLOCK);
        // Flag 3 sends block updates and notifies clients while placing.
        t.placeInWorld(dest, at, at, settings, dest.random, 3);

        Block pipeBlock = pipeBlock(realm);
        BlockPos found = null;
        // filterBlocks maps template positions to world positions using the same origin and
        // settings, so the first matching pipe is where the pipe actually stands.
        for (StructureTemplate.StructureBlockInfo info : t.filterBlocks(at, settings, pipeBlock)) {
            found = info.pos();
            break;
        }
        if (found == null) {
            AldeRen.LOGGER.error("Landing template {} has no {} pipe; placing a bare one",
                    realm.landing, pipeBlock);
            return bare(dest, realm, center);
        }
        return found;
    }

    /**
     * Puts a hard block under the pipe so it has something to stand on, even when it floats.
     */
    private static BlockPos bare(ServerLevel dest, Realm realm, BlockPos at) {
        dest.setBlockAndUpdate(at.below(), ModDungeon.UNDERWORLD_HARD_BLOCK.get().defaultBlockState());
        dest.setBlockAndUpdate(at, pipeBlock(realm).defaultBlockState());
        return at;
    }

    public static Block pipeBlock(Realm realm) {
        return switch (realm) {
            case DARK_WORLD -> ModDungeon.DARK_PIPE.get();
            case CORRUPTED -> ModDungeon.CORRUPTED_PIPE.get();
            case WORLD_2 -> ModDungeon.DESERT_PIPE.get();
        };
    }

    /** Searches rings around (x0, z0) for a dry, solid surface; null when none is found. */
    @Nullable
    static BlockPos findGround(ServerLevel level, int x0, int z0) {
        // Rings at distances 0, 16, 32, 48 and 64 are scanned from the centre outward, so the
        // nearest matching ring wins; there are 1+8+16+24+32 = 81 probes at most.
        for (int r = 0; r <= SEARCH_RADIUS; r += SEARCH_STEP) {
            for (int dx = -r; dx <= r; dx += SEARCH_STEP) {
                for (int dz = -r; dz <= r; dz += SEARCH_STEP) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue; // only the ring's edge
                    int x = x0 + dx;
                    int z = z0 + dz;
                    // Loading the chunk first keeps the heightmap from reading as empty in a chunk
                    // that has not loaded.
                    level.getChunk(x >> 4, z >> 4); // make sure the heightmap is available
                    int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    // Rejects columns at the floor of the world and leaves at least 8 blocks of
                    // headroom under the build limit.
                    if (y > level.getMinBuildHeight() + 1 && y < level.getMaxBuildHeight() - 8) {
                        BlockPos below = new BlockPos(x, y - 1, z);
                        // The block under the surface must be solid and hold no fluid, which turns
                        // away water, lava and waterlogged tops.
                        if (level.getBlockState(below).getFluidState().isEmpty()
                                && level.getBlockState(below).isSolid()) {
                            return new BlockPos(x, y, z);
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Records where the player entered the given realm from. */
    public static void rememberEntrance(ServerPlayer player, ResourceKey<Level> realmDim,
                                        ResourceKey<Level> fromDim, BlockPos fromPos) {
        // getCompound gives an empty tag when nothing has been stored yet, so the first entrance
        // starts a new map.
        CompoundTag all = player.getPersistentData().getCompound(RETURN_TAG);
        CompoundTag one = new CompoundTag();
        one.putString("Dim", fromDim.location().toString());
        one.putLong("Pos", fromPos.asLong());
        // Keyed by realm dimension id, so each realm keeps only the latest entrance for that
        // player.
        all.put(realmDim.location().toString(), one);
        player.getPersistentData().put(RETURN_TAG, all);
    }

    /** Where the landing pipe should send this player — their remembered entrance when there is one,
     *  the pipe's own target otherwise. Null when neither is known. */
    @Nullable
    public static GlobalPos returnPoint(ServerPlayer player, ServerLevel level, WarpPipeBlockEntity pipe) {
        CompoundTag all = player.getPersistentData().getCompound(RETURN_TAG);
        String key = level.dimension().location().toString();
        if (all.contains(key)) {
            CompoundTag one = all.getCompound(key);
            ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION,
                    new ResourceLocation(one.getString("Dim")));
            // A remembered dimension that no longer exists on this server is skipped, and the
            // pipe's target is used instead.
            if (level.getServer().getLevel(dim) != null) {
                return GlobalPos.of(dim, BlockPos.of(one.getLong("Pos")));
            }
        }
        if (pipe.targetPos() != null) {
            // A pipe target with no dimension is taken to be in this level.
            return GlobalPos.of(pipe.targetDim() != null ? pipe.targetDim() : level.dimension(),
                    pipe.targetPos());
        }
        return null;
    }

    /** Where the realm's landing pipe is, if the landing has been built. */
    public static final class Landing extends SavedData {
        private static final String NAME = "alderen_realm_landing";

        @Nullable BlockPos pipe;

        static Landing get(ServerLevel level) {
            return level.getDataStorage()
                    .computeIfAbsent(Landing::load, Landing::new, NAME);
        }

        private static Landing load(CompoundTag tag) {
            Landing data = new Landing();
            // Without a "Pipe" entry the pipe stays null, so the landing counts as not yet built.
            if (tag.contains("Pipe")) data.pipe = BlockPos.of(tag.getLong("Pipe"));
            return data;
        }

        /** Null until the landing has been built. */
        @Nullable
        public static BlockPos pipe(ServerLevel level) {
            return get(level).pipe;
        }

        @Override
        public CompoundTag save(CompoundTag tag) {
            if (pipe != null) tag.putLong("Pipe", pipe.asLong());
            return tag;
        }
    }
}
