package com.alderen.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.alderen.client.entity.EntityClientSetup;
import com.alderen.kingdom.KingdomColors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only wiring. */
public final class ClientSetup {

    /** All Power Shrooms keys live under one category in the controls screen. */
    public static final KeyMapping CONFIG_KEY = new KeyMapping("key.alderen.config",
            KeyConflictContext.IN_GAME, InputConstants.f_84822_, "key.categories.alderen");
    /** The fireball key; unbound by default. */
    public static final KeyMapping FIREBALL_KEY = new KeyMapping("key.alderen.fireball",
            KeyConflictContext.IN_GAME, InputConstants.f_84822_, "key.categories.alderen");
    /** Grabs the entity at the crosshair or throws the carried one; unbound by default. */
    public static final KeyMapping GRAB_KEY = new KeyMapping("key.alderen.grab",
            KeyConflictContext.IN_GAME, InputConstants.f_84822_, "key.categories.alderen");

    /**
     * Set by the /psconfig command and cleared only when the screen actually opens, so a request
     * made while another screen is up waits until it closes.
     */
    private static boolean openConfigNextTick;

    private ClientSetup() {}

    /**
     * Called once on the client with the mod event bus; registration and lifecycle listeners go on
     * modBus, per-tick and interaction handlers on the Forge bus.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(ClientSetup::onOverlays);
        modBus.addListener(ClientSetup::onReloadListeners);
        modBus.addListener(ClientSetup::onClientSetup);
        modBus.addListener(ClientSetup::onKeyMappings);
        modBus.addListener(ClientSetup::onLayers);
        // Kingdom block and item tints.
        modBus.addListener(KingdomColors::onBlockColors);
        modBus.addListener(KingdomColors::onItemColors);
        // Custom realm skies.
        modBus.addListener(RealmSkies::register);

        // Registering a class (not an instance) subscribes only its static @SubscribeEvent
        // methods.
        MinecraftForge.EVENT_BUS.register(PlayerScaleRenderer.class);
        MinecraftForge.EVENT_BUS.register(MovesetClient.class);
        MinecraftForge.EVENT_BUS.register(BodyAnimations.class);
        // The screen shake on a ground-pound landing.
        MinecraftForge.EVENT_BUS.register(CameraShake.class);
        MinecraftForge.EVENT_BUS.register(FireballClient.class);
        MinecraftForge.EVENT_BUS.register(PowerMovesClient.class);
        // The move-animation manager: held-pose upkeep.
        MinecraftForge.EVENT_BUS.register(MoveAnimations.class);
        MinecraftForge.EVENT_BUS.register(BossMusicClient.class);
        // The grab mechanic.
        MinecraftForge.EVENT_BUS.register(GrabClient.class);
        MinecraftForge.EVENT_BUS.register(StarEffects.class);

        // Client commands and client ticks fire on the Forge bus, not the mod bus.
        MinecraftForge.EVENT_BUS.addListener(ClientSetup::onClientCommands);
        MinecraftForge.EVENT_BUS.addListener(ClientSetup::onClientTick);

        // Give the Mods screen a config button (Config button on this mod's row).
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(
                        (mc, parent) -> new PSConfigScreen(parent)));

        // Entity renderers are wired separately but on the same mod bus.
        EntityClientSetup.init(modBus);
    }

    /**
     * enqueueWork defers the call to the main thread after parallel setup finishes.
     */
    private static void onClientSetup(FMLClientSetupEvent event) {
        // Detects playerAnimator and registers the bridge on the main thread.
        event.enqueueWork(MoveAnimations::init);
    }

    private static void onOverlays(RegisterGuiOverlaysEvent event) {
        // Drawn above the vanilla health row; the overlay then raises leftHeight so later
        // left-side rows stack above it.
        event.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(), "green_hearts",
                GreenHeartsOverlay::render);
    }

    private static void onReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new GreenHeartTexture());
    }

    /**
     * Keys must be registered here or they never appear in the controls screen and never report
     * clicks.
     */
    private static void onKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(CONFIG_KEY);
        event.register(FIREBALL_KEY);
        event.register(GRAB_KEY);
    }

    /** The model layers. */
    private static void onLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(MarioCapModel.LAYER, MarioCapModel::createLayer);
        event.registerLayerDefinition(BowserShellModel.LAYER, BowserShellModel::createLayer);
    }

    /**
     * {@code /psconfig}: opens the in-game config screen on the next client tick.
     */
    private static void onClientCommands(RegisterClientCommandsEvent event) {
        // The command only sets a flag: opening a screen from inside command execution could be
        // replaced by the chat screen closing, so the tick handler opens it.
        event.getDispatcher().register(Commands.m_82127_("psconfig").executes(ctx -> {
            openConfigNextTick = true;
            return 1;
        }));
    }

    /** Opens the config screen from the key or {@code /psconfig} at the end of the client tick. */
    private static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase only, so each tick is handled exactly once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        boolean pressed = false;
        // Drains every queued click so presses do not pile up and reopen the screen on later
        // ticks.
        while (CONFIG_KEY.m_90859_()) {
            pressed = true;
        }
        // Opens only in a world with no other screen showing; a key press ignored here is dropped,
        // while the command flag stays set.
        if ((pressed || openConfigNextTick) && mc.f_91074_ != null && mc.f_91080_ == null) {
            openConfigNextTick = false;
            // A null parent means closing the screen returns to the game.
            mc.m_91152_(new PSConfigScreen(null));
        }
    }
}
