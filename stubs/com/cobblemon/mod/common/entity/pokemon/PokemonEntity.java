// Stand-in for Cobblemon's PokemonEntity: a mob carrying its Pokemon, sized by the Pokemon's scale; PokeRider's flight data is attached as a capability.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.pokerider.capability.FlightData;
import com.pokerider.capability.FlightDataProvider;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class PokemonEntity extends PathfinderMob {
    private Pokemon pokemon;
    private final FlightData flightData = new FlightData();

    public PokemonEntity(Level level, Pokemon pokemon) {
        this(level, pokemon, CobblemonEntities.POKEMON);
    }

    public PokemonEntity(Level level, Pokemon pokemon, EntityType<? extends PokemonEntity> type) {
        super(type, level);
        setPokemon(pokemon);
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public void setPokemon(Pokemon pokemon) {
        this.pokemon = pokemon;
        pokemon.setEntity(this);
        m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions base = super.m_6972_(pose);
        return pokemon == null ? base : base.m_20388_(pokemon.getScaleModifier());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        // Cobblemon's own entity has no PokeRider flight data; in this stub it is served straight
        // from a field and is always present.
        if (cap == FlightDataProvider.CAPABILITY) return LazyOptional.of(() -> flightData).cast();
        return super.getCapability(cap);
    }
}
