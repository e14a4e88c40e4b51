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
            this.key = ResourceKey.m_135785_(Registries.f_256858_,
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
        if (data.pipe != null && dest.m_7702_(data.pipe) instanceof WarpPipeBlockEntity) {
            return data.pipe;
        }
        BlockPos pipe = build(dest, realm);
        // Only a newly built pipe gets a target, so the first entry point becomes the pipe's
        // fallback destination for everyone.
        if (dest.m_7702_(pipe) instanceof WarpPipeBlockEntity be) {
            be.setTarget(fromDim, fromPos);
            be.markReturnPipe();
        }
        data.pipe = pipe;
        // Marking dirty is what makes the pipe position get saved, so the landing is not rebuilt
        // after a restart.
        data.m_77762_();
        return pipe;
    }

    /** Places the landing template near the shared spawn and returns the position of its pipe. */
    private static BlockPos build(ServerLevel dest, Realm realm) {
        // The template may be absent; that is checked only after a centre has been chosen, so a
        // bare pipe can use the same spot.
        Optional<StructureTemplate> opt = dest.getStructureManager().m_230407_(realm.landing);
        BlockPos spawn = dest.m_220360_();
        BlockPos ground = findGround(dest, spawn.m_123341_(), spawn.m_123343_());
        // Nothing found near a distant spawn: try around the world origin as well.
        if (ground == null && (Math.abs(spawn.m_123341_()) > 64 || Math.abs(spawn.m_123343_()) > 64)) {
            ground = findGround(dest, 0, 0);
        }
        // Without ground the landing floats at the realm's fixed height.
        BlockPos center = ground != null
                ? ground : new BlockPos(spawn.m_123341_(), realm.floatY, spawn.m_123343_());
        if (opt.isEmpty()) {
            AldeRen.LOGGER.error("Missing landing template {}; placing a bare pipe", realm.landing);
            return bare(dest, realm, center);
        }
        StructureTemplate t = opt.get();
        Vec3i size = t.getSize();
        // Centred horizontally on the ground, starting one block below it.
        BlockPos at = new BlockPos(center.m_123341_() - size.m_123341_() / 2,
                center.m_123342_() - 1, center.m_123343_() - size.m_123343_() / 2);
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74377_(Mirror.NONE).m_74379_(Rotation.NONE)
                .m_74383_(BlockIgnoreProcessor.f_74046_);
        // Flag 3 sends block updates and notifies clients while placing.
        t.placeInWorld(dest, at, at, settings, dest.f_46441_, 3);

        Block pipeBlock = pipeBlock(realm);
        BlockPos found = null;
        // filterBlocks maps template positions to world positions using the same origin and
        // settings, so the first matching pipe is where the pipe actually stands.
        for (StructureTemplate.StructureBlockInfo info : t.m_74603_(at, settings, pipeBlock)) {
            found = info.f_74675_();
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
        dest.m_46597_(at.m_7495_(), ModDungeon.UNDERWORLD_HARD_BLOCK.get().m_49966_());
        dest.m_46597_(at, pipeBlock(realm).m_49966_());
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
                    int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    // Rejects columns at the floor of the world and leaves at least 8 blocks of
                    // headroom under the build limit.
                    if (y > level.m_141937_() + 1 && y < level.m_151558_() - 8) {
                        BlockPos below = new BlockPos(x, y - 1, z);
                        // The block under the surface must be solid and hold no fluid, which turns
                        // away water, lava and waterlogged tops.
                        if (level.m_8055_(below).m_60819_().m_76178_()
                                && level.m_8055_(below).isSolid()) {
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
        CompoundTag all = player.getPersistentData().m_128469_(RETURN_TAG);
        CompoundTag one = new CompoundTag();
        one.m_128359_("Dim", fromDim.m_135782_().toString());
        one.m_128356_("Pos", fromPos.m_121878_());
        // Keyed by realm dimension id, so each realm keeps only the latest entrance for that
        // player.
        all.m_128365_(realmDim.m_135782_().toString(), one);
        player.getPersistentData().m_128365_(RETURN_TAG, all);
    }

    /** Where the landing pipe should send this player — their remembered entrance when there is one,
     *  the pipe's own target otherwise. Null when neither is known. */
    @Nullable
    public static GlobalPos returnPoint(ServerPlayer player, ServerLevel level, WarpPipeBlockEntity pipe) {
        CompoundTag all = player.getPersistentData().m_128469_(RETURN_TAG);
        String key = level.m_46472_().m_135782_().toString();
        if (all.m_128441_(key)) {
            CompoundTag one = all.m_128469_(key);
            ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation(one.m_128461_("Dim")));
            // A remembered dimension that no longer exists on this server is skipped, and the
            // pipe's target is used instead.
            if (level.m_7654_().m_129880_(dim) != null) {
                return GlobalPos.of(dim, BlockPos.m_122022_(one.m_128454_("Pos")));
            }
        }
        if (pipe.targetPos() != null) {
            // A pipe target with no dimension is taken to be in this level.
            return GlobalPos.of(pipe.targetDim() != null ? pipe.targetDim() : level.m_46472_(),
                    pipe.targetPos());
        }
        return null;
    }

    /** Where the realm's landing pipe is, if the landing has been built. */
    public static final class Landing extends SavedData {
        private static final String NAME = "alderen_realm_landing";

        @Nullable BlockPos pipe;

        static Landing get(ServerLevel level) {
            return level.m_8895_()
                    .m_164861_(Landing::load, Landing::new, NAME);
        }

        private static Landing load(CompoundTag tag) {
            Landing data = new Landing();
            // Without a "Pipe" entry the pipe stays null, so the landing counts as not yet built.
            if (tag.m_128441_("Pipe")) data.pipe = BlockPos.m_122022_(tag.m_128454_("Pipe"));
            return data;
        }

        /** Null until the landing has been built. */
        @Nullable
        public static BlockPos pipe(ServerLevel level) {
            return get(level).pipe;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            if (pipe != null) tag.m_128356_("Pipe", pipe.m_121878_());
            return tag;
        }
    }
}
