// Stand-in for Forge's SimpleChannel: loopback delivery; a message is encoded to a FriendlyByteBuf, a copy decoded and handled on the receiving side.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Unlike Forge, nothing crosses a connection: a client-bound message reaches its handler only when
 * the local client player is a recipient, and a server-bound one only when that player's server
 * counterpart is found. Every send is also recorded in the sent list, which Forge's channel lacks.
 */
public class SimpleChannel {
    private record MessageHandler<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
                                       BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    public record SentPacket(Object message, NetworkDirection direction, List<ServerPlayer> recipients, boolean delivered) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, MessageHandler<?>> handlers = new HashMap<>();
    private final Map<Integer, MessageHandler<?>> byIndex = new HashMap<>();
    private final List<SentPacket> sent = Collections.synchronizedList(new ArrayList<>());

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public int messageCount() {
        return byIndex.size();
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate discriminator " + index + " on channel " + name);
        MessageHandler<MSG> h = new MessageHandler<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        handlers.put(messageType, h);
        byIndex.put(index, h);
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        List<ServerPlayer> recipients = target.getRecipients();
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        Player local = localPlayer();
        boolean deliver = false;
        if (local != null) {
            for (ServerPlayer p : recipients) {
                if (p.m_19879_() == local.m_19879_()) deliver = true;
            }
        }
        sent.add(new SentPacket(message, NetworkDirection.PLAY_TO_CLIENT, List.copyOf(recipients), deliver));
        // Recipients other than the local player get nothing; their message is only run through
        // the encoder, where Forge sends a packet to each of them.
        if (deliver) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        else encode(message, NetworkDirection.PLAY_TO_CLIENT);
    }

    public <MSG> void sendToServer(MSG message) {
        Player local = localPlayer();
        ServerPlayer sender = local == null ? null : serverPlayerOf(local);
        sent.add(new SentPacket(message, NetworkDirection.PLAY_TO_SERVER, sender == null ? List.of() : List.of(sender), sender != null));
        if (sender != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
        else encode(message, NetworkDirection.PLAY_TO_SERVER);
    }

    public List<SentPacket> getSentPackets() {
        return sent;
    }

    @SuppressWarnings("unchecked")
    private <MSG> MessageHandler<MSG> handlerFor(MSG message, NetworkDirection direction) {
        MessageHandler<MSG> h = (MessageHandler<MSG>) handlers.get(message.getClass());
        if (h == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        if (h.direction().isPresent() && h.direction().get() != direction) {
            throw new IllegalStateException("Message " + message.getClass().getSimpleName() + " is registered for " + h.direction().get() + " but was sent " + direction);
        }
        return h;
    }

    private <MSG> FriendlyByteBuf encode(MSG message, NetworkDirection direction) {
        MessageHandler<MSG> h = handlerFor(message, direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        h.encoder().accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkDirection direction, ServerPlayer sender) {
        MessageHandler<MSG> h = handlerFor(message, direction);
        // Decoding and handling run at once on the sending thread; Forge handles a received packet
        // on its network thread.
        FriendlyByteBuf copy = encode(message, direction).copy();
        MSG decoded = h.decoder().apply(copy);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        h.handler().accept(decoded, () -> context);
    }

    private static Player localPlayer() {
        if (FMLEnvironment.dist != Dist.CLIENT) return null;
        return Minecraft.m_91087_().f_91074_;
    }

    private static ServerPlayer serverPlayerOf(Player local) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        for (ServerPlayer p : server.getPlayers()) {
            if (p.m_19879_() == local.m_19879_()) return p;
        }
        for (ServerLevel level : server.getAllLevels()) {
            Entity e = level.m_6815_(local.m_19879_());
            if (e instanceof ServerPlayer sp) return sp;
        }
        return null;
    }
}
