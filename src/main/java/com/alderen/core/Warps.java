package com.alderen.core;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.block.WarpPipeBlock;
import com.alderen.block.entity.WarpPipeBlockEntity;
import com.alderen.dungeon.EnemySpawnerBlockEntity;
import com.alderen.entity.CaptainToadEntity;
import com.alderen.kingdom.ModKingdom;
import com.alderen.kingdom.Realms;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The actual warping: validating a pipe, resolving its destination, building a
 * pipe on the far side if the world there has nothing, and moving the player.
 */
public final class Warps {

    private Warps() {}

    /** Send {@code player} through the Warp Pipe at {@code pipePos} in {@code level}. */
    public static void enter(ServerPlayer player, ServerLevel level, BlockPos pipePos) {
        if (!(level.m_7702_(pipePos) instanceof WarpPipeBlockEntity pipe)) return;

        // Natural pipes need their route prepared before they can be used.
        if (pipe.naturalRoute() && !NaturalPipes.prepare(player, level, pipe)) {
            player.m_5661_(
                    Component.m_237115_("message.alderen.pipe_no_safe_route"), true);
            return;
        }
        if (!pipe.hasTarget()) {
            player.m_5661_(
                    Component.m_237115_("message.alderen.pipe_no_destination"), true);
            return;
        }
        if (pipe.lockPos() != null && !EnemySpawnerBlockEntity.isBossDefeated(level, pipe.lockPos())) {
            // A pipe tied to a boss spawner stays sealed until the boss is beaten.
            player.m_5661_(
                    Component.m_237115_("message.alderen.pipe_sealed"), true);
            return;
        }
        if (pipe.unlock() != null && !Realms.unlocked(level, pipe.unlock())) {
            // ...and a pipe leading into a realm stays locked until that realm is unlocked.
            player.m_5661_(
                    Component.m_237115_("message.alderen.pipe_locked_" + pipe.unlock()), true);
            return;
        }

        // A missing target dimension means the same dimension as the pipe.
        ResourceKey<Level> dimKey = pipe.targetDim() != null ? pipe.targetDim() : level.m_46472_();
        BlockPos target = pipe.targetPos();
        if (pipe.returnPipe()) {
            // Send them back to the pipe they walked in through.
            GlobalPos back = Realms.returnPoint(player, level, pipe);
            if (back == null) {
                player.m_5661_(
                        Component.m_237115_("message.alderen.pipe_no_destination"), true);
                return;
            }
            dimKey = back.m_122640_();
            target = back.m_122646_();
        }

        ServerLevel dest = level.m_7654_().m_129880_(dimKey);
        if (dest == null) {
            // An unloaded dimension in this mod's own namespace gets a "coming soon" message; any
            // other dimension's id is named in the message.
            boolean ownNamespace = dimKey.m_135782_().m_135827_().equals("alderen");
            player.m_5661_(ownNamespace
                    ? Component.m_237115_("message.alderen.dimension_coming_soon")
                    : Component.m_237110_("message.alderen.pipe_missing_level", dimKey.m_135782_().toString()), true);
            return;
        }

        Realms.Realm realm = Realms.of(dimKey);
        // The first use finds or builds an arrival point and stores it on the pipe, so later trips
        // reuse it and nothing is built twice.
        if (target == null) {
            target = realm != null
                    ? Realms.landing(dest, realm, level.m_46472_(), pipePos)
                    : buildArrivalPipe(dest, level.m_46472_(), pipePos);
            pipe.setTarget(dimKey, target);
            if (dest.m_46472_() == ModKingdom.DIMENSION) {
                welcomeToKingdom(dest, target, player);
            }
        }
        // Entering a realm: remember where from, so its exit can bring them home.
        if (realm != null && !pipe.returnPipe() && dest != level) {
            Realms.rememberEntrance(player, dimKey, level.m_46472_(), pipePos);
        }

        Direction out = exitDirection(dest.m_8055_(target));
        BlockPos at = switch (out) {
            case UP -> target.m_7494_();
            // A pipe facing down puts the player two blocks below, clear of the pipe block and the
            // player's own height.
            case DOWN -> target.m_6625_(2);
            default -> target.m_121945_(out);
        };
        Vec3 to = Vec3.m_82539_(at);

        level.m_5594_(null, pipePos, ModSounds.PIPE.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);

        // Brief grace period after warping.
        PowerData.setGrace(player, 20);
        // Fall distance is reset before the move so a long fall is not carried into the arrival.
        player.m_183634_();

        if (dest == level) {
            player.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        } else {
            player.m_8999_(dest, to.f_82479_, to.f_82480_, to.f_82481_, player.m_146908_(),
                    player.m_146909_());
        }
        // Push the player out of the pipe's mouth.
        player.m_20334_(out.m_122429_() * 0.3, out == Direction.UP ? 0.35 : 0.0,
                out.m_122431_() * 0.3);
        // Make the server send the new velocity to the client.
        player.f_19864_ = true;
        // A held Shift must not start another sneak interaction on arrival.
        SneakInteractions.requireRelease(player);

        dest.m_5594_(null, target, ModSounds.PIPE.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Sets up the arrival in the kingdom: a loot chest north of the pipe, a
     * welcome message, and Captain Toad east of the pipe.
     */
    private static void welcomeToKingdom(ServerLevel dest, BlockPos pipePos, ServerPlayer player) {
        // The chest is placed two blocks north and Captain Toad two blocks east, so neither blocks
        // the pipe's exit.
        BlockPos chestPos = pipePos.m_5484_(Direction.NORTH, 2);
        dest.m_46597_(chestPos.m_7495_(), ModKingdom.block("shroom_grass_block").m_49966_());
        dest.m_46597_(chestPos, Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, Direction.SOUTH));
        RandomizableContainerBlockEntity.m_222766_(dest, dest.f_46441_, chestPos,
                new ResourceLocation("alderen", "chests/kingdom_arrival"));

        player.m_213846_(Component.m_237115_("message.alderen.kingdom_welcome"));

        CaptainToadEntity captain =
                ModEntities.CAPTAIN_TOAD.get().m_20615_(dest);
        if (captain != null) {
            BlockPos stand = pipePos.m_5484_(Direction.EAST, 2);
            captain.m_7678_(stand.m_123341_() + 0.5,
                    dest.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, stand.m_123341_(), stand.m_123343_()),
                    stand.m_123343_() + 0.5, 270.0F, 0.0F);
            dest.m_7967_(captain);
        }
    }

    /** The face an arriving player steps out of an already-built pipe. */
    static Direction exitDirection(BlockState state) {
        return state.m_60734_() instanceof WarpPipeBlock ? state.m_61143_(WarpPipeBlock.FACING) : Direction.UP;
    }

    /**
     * Builds a Warp Pipe back to the origin in the destination's spawn column,
     * with a small floor of Used Blocks when there is no surface there.
     */
    private static BlockPos buildArrivalPipe(ServerLevel dest, ResourceKey<Level> fromDim, BlockPos fromPos) {
        BlockPos spawn = dest.m_220360_();
        // The chunk is loaded first; an unloaded chunk would give a bogus heightmap value.
        dest.m_46745_(spawn); // load the spawn chunk before reading its height
        int y = dest.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.m_123341_(), spawn.m_123343_());
        // A height at the bottom of the world or within three blocks of the top counts as no
        // surface, as in a void or a ceiling world.
        boolean noSurface = y <= dest.m_141937_() + 1 || y >= dest.m_151558_() - 3;
        if (noSurface) {
            // No usable surface: pick a height inside the build limits.
            y = Math.max(dest.m_141937_() + 2, Math.min(64, dest.m_151558_() - 4));
        }
        BlockPos pipePos = new BlockPos(spawn.m_123341_(), y, spawn.m_123343_());
        if (noSurface) {
            // A little floor under the pipe, so the player does not find the void.
            for (BlockPos floor : BlockPos.m_121940_(pipePos.m_7918_(-1, -1, -1), pipePos.m_7918_(1, -1, 1))) {
                // Flag 3 sends a block update and notifies clients.
                dest.m_7731_(floor, ModRegistry.USED_BLOCK.get().m_49966_(), 3);
            }
        }
        dest.m_7731_(pipePos,
                ModRegistry.WARP_PIPE.get().m_49966_().m_61124_(WarpPipeBlock.FACING, Direction.UP),
                3);
        if (dest.m_7702_(pipePos) instanceof WarpPipeBlockEntity arrival) {
            // The new pipe points back at the origin, so the first trip through it is a round
            // trip.
            arrival.setTarget(fromDim, fromPos);
        }
        return pipePos;
    }
}
