// Stand-in for PokeRider's FlightLifecycle: forces a flying mount to land.
package com.pokerider.event;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.pokerider.capability.FlightData;

public final class FlightLifecycle {
    private FlightLifecycle() {
    }

    public static void markLanded(PokemonEntity entity, FlightData data) {
        data.flying = false;
        data.takeoff = false;
    }
}
