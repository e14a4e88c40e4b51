// Stand-in for Cobblemon's CobblemonEntities: the Pokemon entity type (cobblemon:pokemon).
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.ForgeRegistries;

public final class CobblemonEntities {
    public static final EntityType<PokemonEntity> POKEMON = register();

    private CobblemonEntities() {
    }

    private static EntityType<PokemonEntity> register() {
        EntityType<PokemonEntity> type = EntityType.Builder.<PokemonEntity>m_20704_(
                (t, level) -> new PokemonEntity(level, new Pokemon(new Species(new ResourceLocation("cobblemon", "bulbasaur"))), t),
                MobCategory.CREATURE).m_20699_(1.0F, 1.0F).m_20712_("cobblemon:pokemon");
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("cobblemon", "pokemon"), type);
        return type;
    }
}
