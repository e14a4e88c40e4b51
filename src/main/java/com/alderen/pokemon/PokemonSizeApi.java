package com.alderen.pokemon;

import com.alderen.net.PSNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * API de tamaño de Pokémon (en el mundo o en la party) para el resto de Power Shrooms.
 * Si la entidad no es un Pokémon de Cobblemon, todo devuelve el valor base (1.0) o
 * {@code false} sin tocar nada.
 */
public final class PokemonSizeApi {

    /** Limites duros de la escala. */
    public static final float MIN_SCALE = 0.1F;
    /**
     * Every set path clamps to [0.1, 10.0].
     */
    public static final float MAX_SCALE = 10.0F;

    private PokemonSizeApi() {}

    /* --- variantes por porcentaje (setas...) ---------------------------- */

    /** Sube el tamaño un {@code percent} (0.10 = +10%) sobre el actual. */
    public static boolean grow(Entity pokemonEntity, float percent) {
        // Multiplicative: two +10% feeds from 1.0 give 1.1 * 1.1 = 1.21, not 1.2.
        return adjustBy(pokemonEntity, 1.0F + percent);
    }

    /** Baja el tamaño un {@code percent} (0.10 = -10%) sobre el actual. */
    public static boolean shrink(Entity pokemonEntity, float percent) {
        return adjustBy(pokemonEntity, 1.0F - percent);
    }

    private static boolean adjustBy(Entity pokemonEntity, float factor) {
        if (!CobblemonBridge.isPokemonEntity(pokemonEntity)) {
            return false;
        }
        float current = CobblemonBridge.getScale(pokemonEntity);
        // The product is clamped inside setScale; for example 9.5 * 1.15 = 10.925 is stored as
        // 10.0.
        return setScale(pokemonEntity, current * factor);
    }

    /* --- variantes fijas ------------------------------------------------ */

    /**
     * Entidad de un Pokémon enviado -> fija el tamaño (acotado al rango duro) y lo envia a los
     * clientes.
     */
    public static boolean setScale(Entity pokemonEntity, float scale) {
        if (!CobblemonBridge.isPokemonEntity(pokemonEntity)) {
            return false;
        }
        float clamped = clamp(scale);
        if (!CobblemonBridge.setScale(pokemonEntity, clamped)) {
            return false;
        }
        // Without refreshing the dimensions the hitbox keeps its old size until something else
        // recalculates it.
        pokemonEntity.m_6210_(); // recalcula las dimensiones de la entidad
        PSNetwork.sendPokemonSizeUpdate(pokemonEntity, clamped); // avisa a los clientes del nuevo tamaño
        return true;
    }

    public static float currentScale(Entity pokemonEntity) {
        return CobblemonBridge.getScale(pokemonEntity);
    }

    /* --- variantes sobre la party -------------------------------------- */

    /** {@code zeroBasedSlot} en 0..5. */
    public static boolean growPartyPokemon(ServerPlayer player, int zeroBasedSlot, float percent) {
        return adjustPartyBy(player, zeroBasedSlot, 1.0F + percent);
    }

    public static boolean shrinkPartyPokemon(ServerPlayer player, int zeroBasedSlot, float percent) {
        return adjustPartyBy(player, zeroBasedSlot, 1.0F - percent);
    }

    private static boolean adjustPartyBy(ServerPlayer player, int zeroBasedSlot, float factor) {
        Object party = CobblemonBridge.partyOf(player);
        Object pokemon = CobblemonBridge.partySlot(party, zeroBasedSlot);
        if (pokemon == null) {
            return false;
        }
        // Clamped before both branches so stored and live Pokemon get the same limits.
        float clamped = clamp(CobblemonBridge.scaleOfPokemon(pokemon) * factor);
        Entity liveEntity = CobblemonBridge.entityOf(pokemon);
        // Enviado al mundo: camino completo sobre la entidad (incluye el aviso a los clientes).
        if (liveEntity != null) {
            // A sent-out Pokemon goes through the entity path so its hitbox and clients are
            // updated too.
            return setScale(liveEntity, clamped);
        }
        // Guardado en la party: se cambia el Pokemon y se vuelve a escribir en su slot.
        if (!CobblemonBridge.setScaleOfPokemon(pokemon, clamped)) {
            return false;
        }
        // Re-setting the slot is what makes the party store pick up the change for a Pokemon that
        // is not in the world.
        return CobblemonBridge.partyResync(party, zeroBasedSlot, pokemon);
    }

    /** Primer slot ocupado (0..5) o {@code -1} si la party esta vacia. */
    public static int firstOccupiedSlot(ServerPlayer player) {
        Object party = CobblemonBridge.partyOf(player);
        // Six party slots, 0 to 5; a null party makes every slot read as empty and the result is
        // -1.
        for (int slot = 0; slot < 6; slot++) {
            if (CobblemonBridge.partySlot(party, slot) != null) {
                return slot;
            }
        }
        return -1;
    }

    public static float clamp(float scale) {
        if (Float.isNaN(scale) || Float.isInfinite(scale)) {
            // Checked first because Math.max and Math.min would pass NaN straight through.
            return 1.0F; // un valor no finito vuelve al tamaño base
        }
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }
}
