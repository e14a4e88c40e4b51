// Stand-in for Minecraft's ServerPlayer: a server-side player with its connection, respawn point and teleporting between levels.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Angle, forced and sendMessage are ignored by m_9158_; Minecraft stores the first two and may
 * send a chat message.
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    private final List<Component> receivedMessages = new ArrayList<>();
    @Nullable private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, BlockPos.f_121853_, 0.0F, name);
        this.f_8924_ = server;
        // Minecraft's constructor leaves this connection for the player list to set when the
        // player joins.
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public List<Component> receivedMessages() { return receivedMessages; }
    /**
     * Both message methods only add to a list; Minecraft sends them to the client and honours
     * actionBar.
     */
    @Override public void m_213846_(Component message) { receivedMessages.add(message); }
    @Override public void m_5661_(Component message, boolean actionBar) { receivedMessages.add(message); }
    @Override public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSoundPacket(sound, source, m_20185_(), m_20186_(), m_20189_(), volume, pitch));
    }

    @Nullable public BlockPos m_8961_() { return respawnPosition; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }

    public void m_9158_(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) {
            respawnPosition = null;
            respawnDimension = Level.f_46428_;
        } else {
            respawnPosition = pos;
            respawnDimension = dimension;
        }
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        Level from = m_9236_();
        if (from == level) {
            m_7678_(x, y, z, yRot, xRot);
            return;
        }
        from.removeEntity(this);
        setLevel(level);
        m_7678_(x, y, z, yRot, xRot);
        level.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
    }
}
