package com.alderen.pokemon;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.entity.Entity;

/**
 * Tamaño aleatorio para los Pokémon salvajes: cada spawn salvaje de Cobblemon recibe una escala
 * cercana a 1.0, asi no todos los de una especie miden lo mismo.
 */
public final class WildSizeSpawner {

    /** Desviacion maxima sobre el tamaño base: 0.15 da escalas entre 0.85 y 1.15. */
    private static final float SPREAD = 0.15F;

    private WildSizeSpawner() {}

    /** Se engancha al evento de spawn de Cobblemon; el puente solo lo intenta una vez. */
    public static void init() {
        CobblemonBridge.subscribeWildSpawn(WildSizeSpawner::onSpawn);
    }

    private static void onSpawn(Entity entity) {
        // Los Pokémon con entrenador conservan su tamaño.
        if (!CobblemonBridge.isWild(entity)) {
            return;
        }
        // nextFloat is in [0, 1), so the factor runs from -1 up to just under 1. A draw of 0.0
        // gives 0.85, and 0.5 gives 1.0.
        float scale = 1.0F + (ThreadLocalRandom.current().nextFloat() * 2.0F - 1.0F) * SPREAD;
        PokemonSizeApi.setScale(entity, PokemonSizeApi.clamp(scale));
    }
}
