/*
 * Adds a pokemonsize command with grow and shrink branches. Both branches share one builder and
 * one resize method. That method finds the target slot, turns the percent into a fraction and
 * passes it to the size API, then reports success or failure back to the source. The whole tree
 * sits behind a single requires check on the source.
 */
package com.alderen.pokemon;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Comandos de tamaño sobre la party del jugador que los ejecuta:
 * {@code /pokemonsize grow|shrink <porcentaje> [slot]}. Sin slot se usa el primero ocupado.
 */
public final class PokemonSizeCommand {

    private PokemonSizeCommand() {}

    /**
     * Static handler that adds the full tree to the dispatcher of each RegisterCommandsEvent.
     */
    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("pokemonsize")
            .requires(source -> source.m_6761_(2))
            .then(change("grow", true))
            .then(change("shrink", false)));
    }

    /** {@code <porcentaje>} en 1..100 y {@code [slot]} en 1..6, como se ven en la party. */
    private static LiteralArgumentBuilder<CommandSourceStack> change(String name, boolean grow) {
        // The two executes differ only in the slot they pass. With no slot typed they pass -1;
        // otherwise they pass the typed value minus one, so slot 1 becomes index 0. Brigadier
        // rejects a percent outside 1..100 or a slot outside 1..6 before resize runs.
        return Commands.m_82127_(name)
            .then(Commands.m_82129_("percent", IntegerArgumentType.integer(1, 100))
                .executes(ctx -> resize(ctx.getSource(), grow,
                    IntegerArgumentType.getInteger(ctx, "percent"), -1))
                .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, 6))
                    .executes(ctx -> resize(ctx.getSource(), grow,
                        IntegerArgumentType.getInteger(ctx, "percent"),
                        IntegerArgumentType.getInteger(ctx, "slot") - 1))));
    }

    /**
     * Returns 1 when a Pokémon was resized and 0 for each handled failure, and that number becomes
     * the command's result.
     */
    private static int resize(CommandSourceStack source, boolean grow, int percent, int slot)
            throws CommandSyntaxException {
        // Solo jugadores: la consola no tiene party.
        ServerPlayer player = source.m_81375_();
        // Checked before the party is touched, so when the bridge reports unavailable neither the
        // slot lookup nor the size calls run.
        if (!CobblemonBridge.isAvailable()) {
            source.m_81352_(Component.m_237115_("message.alderen.pokemon_unavailable"));
            return 0;
        }
        // -1 only comes from the branch without a slot. The lookup may still return a negative
        // index; the slot >= 0 test below short-circuits that case into the no-target message
        // without calling the size API.
        if (slot < 0) {
            slot = PokemonSizeApi.firstOccupiedSlot(player);
        }
        // For example, 25 gives 0.25F.
        float fraction = percent / 100.0F;
        boolean applied = slot >= 0 && (grow
            ? PokemonSizeApi.growPartyPokemon(player, slot, fraction)
            : PokemonSizeApi.shrinkPartyPokemon(player, slot, fraction));
        if (!applied) {
            // Slot vacio o Pokémon que no admite el cambio.
            source.m_81352_(Component.m_237115_("message.alderen.pokemon_no_target"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237115_(grow ? "message.alderen.pokemon_grew"
            : "message.alderen.pokemon_shrank"), false);
        return 1;
    }
}
