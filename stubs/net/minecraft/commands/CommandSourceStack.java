// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission level; feedback is kept in a list.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final ServerLevel level;
    private final Vec3 position;
    @Nullable private final Entity entity;
    private final int permissionLevel;
    /**
     * Every message, success or failure, is also kept here for reading back.
     */
    private final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(ServerLevel level, Vec3 position, @Nullable Entity entity, int permissionLevel) {
        this.level = level; this.position = position; this.entity = entity; this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public Vec3 m_81371_() { return position; }
    public ServerLevel m_81372_() { return level; }
    public MinecraftServer m_81377_() { return level.m_7654_(); }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw NOT_PLAYER.create();
    }

    /**
     * broadcastToOps is ignored and feedback is never suppressed, unlike Minecraft, which can
     * silence it and also tells operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { tell(message.get()); }
    public void m_81352_(Component message) { tell(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED)); }
    private void tell(Component message) {
        messages.add(message);
        if (entity instanceof ServerPlayer player) player.m_213846_(message);
    }

    public List<Component> messages() { return messages; }
}
