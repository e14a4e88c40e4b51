/*
 * Registers an alderen command tree for sources with permission level 2 and routes each leaf to a
 * handler that returns 1 on success and 0 otherwise. The three pipe handlers share lookedAtPipe,
 * which finds the warp pipe under the player's crosshair or reports an error and yields null, and
 * the handler then stops with 0. The dungeon handler queries DungeonProtection at the source's
 * block and falls back to listing every registered box from DungeonRegistry, writing the same text
 * to chat and to the log. Nothing is registered unless onRegister receives the commands event.
 */
package com.alderen.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.alderen.block.entity.WarpPipeBlockEntity;
import com.alderen.dungeon.DungeonProtection;
import com.alderen.dungeon.DungeonRegistry;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder commands:
 * <ul>
 *   <li>{@code /alderen pipe dimension <dim>} — point the looked-at pipe at
 *       another dimension.</li>
 *   <li>{@code /alderen pipe clear} — remove the target.</li>
 *   <li>{@code /alderen pipe info} — report the target.</li>
 *   <li>{@code /alderen dungeon} — report the dungeon at your position.</li>
 * </ul>
 */
public final class AldeRenCommand {

    private AldeRenCommand() {}

    /** The dungeon probe also writes its report to the log. */
    private static final Logger LOGGER =
        LoggerFactory.getLogger("alderen");

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root, so it also guards the dungeon probe.
        dispatcher.register(Commands.m_82127_("alderen")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("pipe")
                .then(Commands.m_82127_("dimension")
                    .then(Commands.m_82129_("dimension", DimensionArgument.m_88805_())
                        .executes(ctx -> setDimension(ctx.getSource(),
                            DimensionArgument.m_88808_(ctx, "dimension")))))
                .then(Commands.m_82127_("clear")
                    .executes(ctx -> clear(ctx.getSource())))
                .then(Commands.m_82127_("info")
                    .executes(ctx -> info(ctx.getSource()))))
            .then(Commands.m_82127_("dungeon")
                .executes(ctx -> dungeon(ctx.getSource()))));
    }

    private static int setDimension(CommandSourceStack source, ServerLevel dimension) throws CommandSyntaxException {
        WarpPipeBlockEntity pipe = lookedAtPipe(source);
        if (pipe == null) return 0;
        // Only the dimension is given and the position argument is null; info prints a dash
        // wherever targetPos() is null.
        pipe.setTarget(dimension.m_46472_(), null);
        // The true flag lets this change be broadcast to other operators, unlike the read-only
        // info reply.
        source.m_288197_(() -> Component.m_237110_("message.alderen.pipe_target_dimension",
            dimension.m_46472_().m_135782_().toString()), true);
        return 1;
    }

    private static int clear(CommandSourceStack source) throws CommandSyntaxException {
        WarpPipeBlockEntity pipe = lookedAtPipe(source);
        if (pipe == null) return 0;
        pipe.clearTarget();
        source.m_288197_(() -> Component.m_237115_("message.alderen.pipe_unlinked"), true);
        return 1;
    }

    private static int info(CommandSourceStack source) throws CommandSyntaxException {
        WarpPipeBlockEntity pipe = lookedAtPipe(source);
        if (pipe == null) return 0;
        String dim = pipe.targetDim() == null ? "-" : pipe.targetDim().m_135782_().toString();
        String target = pipe.targetPos() == null ? "-" : pipe.targetPos().m_123344_();
        source.m_288197_(() -> Component.m_237110_("message.alderen.pipe_info", dim, target), false);
        return 1;
    }

    /** Debug probe: what does the dungeon registry know about the spot you stand on? */
    private static int dungeon(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        // The position is floored to the containing block, so (10.7, 64.0, -3.2) becomes (10, 64,
        // -4).
        BlockPos at = BlockPos.m_274446_(source.m_81371_());
        var ownDungeon = DungeonProtection.dungeonAt(level, at);
        String result;
        if (ownDungeon != null) {
            result = "Dungeon at " + at.m_123344_() + ": origin " + ownDungeon.origin().m_123344_()
                + ", " + ownDungeon.rotation() + ", box " + ownDungeon.box()
                + ", boss spawner " + ownDungeon.bossSpawner().m_123344_()
                + ", Bowser defeated: " + DungeonProtection.bossDefeated(level, ownDungeon)
                + ", protected: " + DungeonProtection.isProtected(level, at);
        } else {
            // Listing every box in this level helps tell an unregistered dungeon apart from a
            // position just outside its bounds.
            result = "No dungeon at " + at.m_123344_() + "; registered here: "
                + DungeonRegistry.get(level).entries().stream()
                .map(e -> e.box().toString()).toList();
        }
        LOGGER.info("[alderen dungeon] {}", result);
        source.m_288197_(() -> Component.m_237113_(result), false);
        // A result of 0 marks that no dungeon covers this block.
        return ownDungeon != null ? 1 : 0;
    }

    /** Resolves to the pipe the player is pointing at, sending an error otherwise. */
    private static WarpPipeBlockEntity lookedAtPipe(CommandSourceStack source) throws CommandSyntaxException {
        // Throws CommandSyntaxException when the source is not a player, which is why every pipe
        // handler declares it.
        ServerPlayer player = source.m_81375_();
        // The ray-cast reaches 6 blocks and ignores fluids, so the player can aim through water at
        // a pipe.
        HitResult hit = player.m_19907_(6.0D, 0.0F, false);
        // A miss also arrives as a BlockHitResult, so the type check is needed to reject empty
        // air.
        if (hit instanceof BlockHitResult blockHit && hit.m_6662_() == HitResult.Type.BLOCK) {
            if (player.m_9236_().m_7702_(blockHit.m_82425_()) instanceof WarpPipeBlockEntity pipe) {
                return pipe;
            }
        }
        source.m_81352_(Component.m_237115_("message.alderen.pipe_not_looking"));
        return null;
    }
}
