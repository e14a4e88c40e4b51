package com.alderen.dungeon;

import com.alderen.compat.PokeRiderCompat;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Rules for dungeons whose boss has not been defeated, and for kingdom-guarded areas.
 * For players who are neither in creative nor spectating:
 *  - blocks cannot be broken or placed, and buckets cannot be used;
 *  - flying mounts are brought to the ground;
 *  - a status effect is applied while inside.
 * Explosions leave protected blocks intact.
 * Whether a position is inside a dungeon is known from the {@link DungeonRegistry},
 * falling back to a structure probe for dungeons that are not registered yet.
 */
public final class DungeonProtection {

    /**
     * Key of the dungeon structure in the structure registry; the fallback probe in dungeonAt
     * looks only for this structure.
     */
    public static final ResourceKey<Structure> KEY = ResourceKey.m_135785_(
            Registries.f_256944_,
            new ResourceLocation("alderen", "underworld_pipe"));

    /**
     * Game ticks between two warnings to the same player, so 40 ticks is about two seconds at 20
     * ticks per second.
     */
    private static final int MESSAGE_COOLDOWN = 40; // ticks

    /**
     * Last warning time per player, keyed by UUID and kept in game-time ticks from the player's
     * level.
     */
    private static final Map<UUID, Long> lastMessage = new WeakHashMap<>();

    private DungeonProtection() {}

    @Nullable
    public static DungeonRegistry.Entry dungeonAt(ServerLevel level, BlockPos pos) {
        DungeonRegistry registry = DungeonRegistry.get(level);
        DungeonRegistry.Entry known = registry.find(pos);
        if (known != null) {
            return known;
        }
        // Not registered yet: probe the structure at this position and register what is found.
        Structure structure = level.m_9598_()
                .m_175515_(Registries.f_256944_)
                .m_6246_(KEY);
        if (structure == null) {
            return null;
        }
        // An invalid start means no dungeon structure covers this position, and null is returned.
        StructureStart start = level.m_215010_().m_220524_(pos, structure);
        if (!start.m_73603_()) {
            return null;
        }
        // The first level piece gives the origin and rotation of the whole dungeon; after it is
        // added, find() answers from the registry box.
        for (StructurePiece piece : start.m_73602_()) {
            if (piece instanceof DungeonLevelPiece levelPiece) {
                registry.add(levelPiece.origin(), levelPiece.rotation());
                // This can still return null when pos lies inside the structure but outside the
                // registered box, for example in the pipe column above the maze.
                return registry.find(pos);
            }
        }
        return null;
    }

    /** True once the dungeon's boss spawner is recorded as defeated. */
    public static boolean bossDefeated(ServerLevel level, DungeonRegistry.Entry dungeon) {
        return DefeatedBosses.get(level).contains(dungeon.bossSpawner());
    }

    /**
     * A dungeon protects its area only until its boss is defeated, while kingdom guards are
     * checked whether or not a dungeon is found.
     */
    public static boolean isProtected(ServerLevel level, BlockPos pos) {
        DungeonRegistry.Entry dungeon = dungeonAt(level, pos);
        if (dungeon != null && !bossDefeated(level, dungeon)) {
            return true;
        }
        return KingdomGuards.get(level).isProtected(level, pos);
    }

    /** Creative mode and spectators may go anywhere inside a dungeon. */
    private static boolean exempt(Player player) {
        return player.m_7500_() || player.m_5833_();
    }

    private static void warn(ServerPlayer player, String kind) {
        long now = player.m_284548_().m_46467_();
        Long last = lastMessage.get(player.m_20148_());
        // Any message kind resets the shared cooldown, so a break warning also mutes a fly warning
        // given soon after.
        if (last != null && now - last < MESSAGE_COOLDOWN) {
            return;
        }
        lastMessage.put(player.m_20148_(), now);
        player.m_5661_(Component.m_237115_("message.alderen.dungeon_locked_" + kind), true);
    }

    /**
     * Every other tick, a flying mount inside a protected area (or carrying a player who is)
     * is landed; every 20 ticks, players inside get the status effect.
     */
    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // Handles each tick once, on the server side only, and never for exempt players.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || exempt(player)) {
            return;
        }
        ServerLevel level = player.m_284548_();
        Entity mount = player.m_20202_();
        // Checks the mount's position and the rider's, so a mount that is just outside the border
        // still lands when its rider is inside.
        if (mount != null && player.f_19797_ % 2 == 0
                && PokeRiderCompat.isFlying(mount)
                && (isProtected(level, mount.m_20183_()) || isProtected(level, player.m_20183_()))) {
            PokeRiderCompat.land(mount);
            warn(player, "fly");
        }
        if (player.f_19797_ % 20 == 0 && isProtected(level, player.m_20183_())) {
            // Lasts 60 ticks and is refreshed every 20, so it stays on without a break while the
            // player remains inside; amplifier 2 is level III.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 60, 2, true, true));
        }
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level
                && event.getPlayer() instanceof ServerPlayer player
                && !exempt(player)
                && isProtected(level, event.getPos())) {
            event.setCanceled(true);
            warn(player, "break");
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && !exempt(player)
                && isProtected(player.m_284548_(), event.getPos())) {
            event.setCanceled(true);
            warn(player, "place");
        }
    }

    /** Buckets are blocked while the player stands in a protected area. */
    @SubscribeEvent
    public static void onBucket(FillBucketEvent event) {
        // Tests where the player stands, not the clicked block, so using a bucket from outside
        // into a protected area is not blocked.
        if (event.getEntity() instanceof ServerPlayer player
                && !exempt(player)
                && isProtected(player.m_284548_(), player.m_20183_())) {
            event.setCanceled(true);
            // Reuses the "place" message key.
            warn(player, "place");
        }
    }

    /** Explosions leave protected blocks intact. */
    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // The check runs for every affected block, so a large blast can probe structures many
            // times for positions that are not yet registered.
            event.getAffectedBlocks().removeIf(pos -> isProtected(level, pos));
        }
    }
}
