package com.alderen.net;

import com.alderen.move.Move;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * All client→server and server→client messages. State sync rides
 * entity-tracking so every nearby player sees the same power state;
 * sounds are played on the server as normal sounds.
 */
public final class PSNetwork {
    /**
     * Both predicates require an exact match, so bump this whenever a message, id or field layout
     * changes.
     */
    private static final String VERSION = "6"; // client and server must match exactly
    private static SimpleChannel channel;

    private PSNetwork() { }

    public static void register() {
        channel = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("alderen", "main"),
                () -> VERSION,
                VERSION::equals,
                VERSION::equals);

        // Discriminators are part of the protocol: reuse or reorder them only together with a
        // VERSION change.
        channel.registerMessage(0, PowerSyncPacket.class, PowerSyncPacket::encode,
                PowerSyncPacket::decode, PowerSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        channel.registerMessage(1, MovePacket.class, MovePacket::encode,
                MovePacket::decode, MovePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        channel.registerMessage(2, HitBlockPacket.class, HitBlockPacket::encode,
                HitBlockPacket::decode, HitBlockPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        channel.registerMessage(3, AnimPacket.class, AnimPacket::encode,
                AnimPacket::decode, AnimPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The fireball throw carries no payload.
        channel.registerMessage(4, ThrowFireballPacket.class,
                (msg, buf) -> { }, buf -> new ThrowFireballPacket(), ThrowFireballPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        channel.registerMessage(5, BossMusicPacket.class, BossMusicPacket::encode,
                BossMusicPacket::decode, BossMusicPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        channel.registerMessage(6, PokemonSizeSyncPacket.class, PokemonSizeSyncPacket::encode,
                PokemonSizeSyncPacket::decode, PokemonSizeSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        channel.registerMessage(7, GrabPacket.class, GrabPacket::encode,
                GrabPacket::decode, GrabPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        channel.registerMessage(8, GrabStatePacket.class, GrabStatePacket::encode,
                GrabStatePacket::decode, GrabStatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Fan a player's grab state out to all watchers and themselves; {@code threw} flags a throw. */
    public static void sendGrabState(ServerPlayer player, int mode, boolean threw) {
        // Returns quietly if register has not run yet; the Pokemon, boss music, state and
        // animation senders have no such guard.
        if (channel == null) return;
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new GrabStatePacket(player.m_19879_(), (byte) mode, threw));
    }

    public static void sendPokemonSizeUpdate(Entity pokemonEntity, float scale) {
        channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> pokemonEntity),
                new PokemonSizeSyncPacket(pokemonEntity.m_19879_(), scale));
    }

    /** Tell one client about the boss fight music (server-authoritative). */
    public static void sendBossMusic(ServerPlayer player, boolean cleared) {
        channel.send(PacketDistributor.PLAYER.with(() -> player), new BossMusicPacket(cleared));
    }

    /** Tell one client about another player's grab state. */
    public static void sendGrabStateTo(ServerPlayer viewer, ServerPlayer holder, int mode) {
        if (channel == null) return;
        channel.send(PacketDistributor.PLAYER.with(() -> viewer),
                new GrabStatePacket(holder.m_19879_(), (byte) mode, false));
    }

    /** Fan a player's current power state out to all watchers (and themselves). */
    public static void syncToTrackers(ServerPlayer player) {
        // A player without a connection yet is skipped, since there is no one to send to.
        if (channel == null || player.f_8906_ == null) return;

        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), PowerSyncPacket.of(player));
    }

    /** Tell one client the current power state of a player. */
    public static void sendStateTo(ServerPlayer viewer, Player target) {
        channel.send(PacketDistributor.PLAYER.with(() -> viewer), PowerSyncPacket.of(target));
    }

    /** Relay a move's animation to everyone tracking the sender, not the sender itself. */
    public static void sendAnimationToOthers(ServerPlayer player, Move move) {
        // TRACKING_ENTITY excludes the sender, who already plays its own animation locally.
        channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> player), new AnimPacket(player.m_19879_(), move));
    }

    public static void toServer(Object message) {
        // Fails if called before register has created the channel.
        channel.sendToServer(message);
    }
}
