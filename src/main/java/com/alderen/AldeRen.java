/*
 * Sets the mod up at load time: the constructor takes the FML mod event bus, hands it to each
 * registry holder and the Pokémon integration, registers the network channel and the client config
 * spec, subscribes five handler classes to the game-wide Forge bus, and runs client setup only on
 * the physical client.
 */
package com.alderen;

import com.mojang.logging.LogUtils;
import com.alderen.client.ClientSetup;
import com.alderen.command.AldeRenCommand;
import com.alderen.core.Freeze;
import com.alderen.core.Grab;
import com.alderen.core.PowerEvents;
import com.alderen.core.SneakInteractions;
import com.alderen.kingdom.ModKingdom;
import com.alderen.net.PSNetwork;
import com.alderen.pokemon.PokemonIntegration;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point: registers content, networking, the client config and the
 * event handlers, plus the client setup on the client side.
 */
@Mod(AldeRen.MODID)
public final class AldeRen {
    public static final String MODID = "alderen";
    public static final Logger LOGGER = LogUtils.getLogger();

    public AldeRen() {
        // Deferred registers and lifecycle listeners attach to this per-mod bus;
        // PSNetwork.register is the one registration call here that takes no bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModRegistry.register(modBus);
        ModSounds.register(modBus);
        ModEntities.register(modBus);
        ModDungeon.register(modBus);
        ModKingdom.register(modBus);
        PSNetwork.register();

        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, PSClientConfig.SPEC);

        // Passing a Class rather than an instance subscribes only its static @SubscribeEvent
        // methods.
        MinecraftForge.EVENT_BUS.register(PowerEvents.class);
        MinecraftForge.EVENT_BUS.register(Grab.class);
        MinecraftForge.EVENT_BUS.register(Freeze.class);
        MinecraftForge.EVENT_BUS.register(SneakInteractions.class);
        MinecraftForge.EVENT_BUS.register(AldeRenCommand.class);

        PokemonIntegration.register(modBus);

        // The nested supplier keeps ClientSetup from being class-loaded on a dedicated server,
        // where client-only classes are absent.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSetup.init(modBus));
    }
}
