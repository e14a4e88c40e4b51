package com.alderen.pokemon;

import com.alderen.AldeRen;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Punto unico de entrada de la integracion con Cobblemon.
 *
 * <p>No referencia ninguna clase de Cobblemon: cada pieza (comandos, alimentacion, spawn
 * salvaje) opera sobre entidades genericas y usa {@link CobblemonBridge} para los accesores.
 * Si ShroomScale esta instalado no se registra nada: su propia funcion queda activa y aqui
 * solo se avisa.</p>
 */
public final class PokemonIntegration {

    private PokemonIntegration() {}

    public static void register(IEventBus modBus) {
        // With ShroomScale loaded nothing is registered, so the two mods never handle the same
        // feeding or spawn events twice.
        if (ModList.get().isLoaded("shroomscale")) {
            AldeRen.LOGGER.warn("[AldeRen/Pokemon] ShroomScale esta instalado: su "
                    + "funcion ya viene dentro de Power Shrooms, se deja la de ShroomScale "
                    + "activa. Quitar el jar de ShroomScale.");
            return;
        }
        MinecraftForge.EVENT_BUS.register(PokemonSizeCommand.class);
        MinecraftForge.EVENT_BUS.register(MushroomFeeding.class);
        // The wild spawn hook waits for common setup, not registration time.
        modBus.addListener(PokemonIntegration::setup);
    }

    private static void setup(FMLCommonSetupEvent event) {
        WildSizeSpawner.init();
    }
}
