// Stand-in for Forge's PacketDistributor: packet targets resolving to the server players that receive them.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e -> tracking(e, false), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> tracking(e, true), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(PacketDistributor::inDimension, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> List.of(), NetworkDirection.PLAY_TO_SERVER);

    private final Function<T, List<ServerPlayer>> resolver;
    private final NetworkDirection direction;

    public PacketDistributor(Function<T, List<ServerPlayer>> resolver, NetworkDirection direction) {
        this.resolver = resolver;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> resolver.apply(input.get()), direction);
    }

    private static List<ServerPlayer> players(Level level) {
        List<ServerPlayer> out = new ArrayList<>();
        if (level == null) return out;
        for (Player p : level.m_6907_()) {
            if (p instanceof ServerPlayer sp) out.add(sp);
        }
        return out;
    }

    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        List<ServerPlayer> out = entity.m_9236_() instanceof ServerLevel level ? new ArrayList<>(level.trackingPlayers(entity)) : new ArrayList<>();
        if (self && entity instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    private static List<ServerPlayer> inDimension(ResourceKey<Level> dim) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : players(server.m_129880_(dim));
    }

    private static List<ServerPlayer> near(TargetPoint point) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : inDimension(point.dim)) {
            if (p != point.excluded && p.m_20275_(point.x, point.y, point.z) < point.r2) out.add(p);
        }
        return out;
    }

    public static final class TargetPoint {
        public final ServerPlayer excluded;
        public final double x;
        public final double y;
        public final double z;
        public final double r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this(null, x, y, z, r2, dim);
        }

        public static Supplier<TargetPoint> p(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            TargetPoint tp = new TargetPoint(x, y, z, r2, dim);
            return () -> tp;
        }
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> recipients;
        private final NetworkDirection direction;

        public PacketTarget(Supplier<List<ServerPlayer>> recipients, NetworkDirection direction) {
            this.recipients = recipients;
            this.direction = direction;
        }

        public List<ServerPlayer> getRecipients() {
            return recipients.get();
        }

        public NetworkDirection getDirection() {
            return direction;
        }
    }
}
