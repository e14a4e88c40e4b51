// Stand-in for Forge's part of loading the mod (FML + the integrated server): the start; it loads the mod as Forge does, starts a server with a player, ticks and prints what was registered.
package net.minecraftforge.fml;

import com.alderen.AldeRen;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Forge's integrated server runs on its own thread, but here loading, server ticks, client ticks
 * and packet handling all run in turn on the calling thread.
 */
public final class Start {
    public static IEventBus modBus;
    public static MinecraftServer server;
    public static Commands clientCommands;
    public static final Map<ResourceLocation, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    public static final List<ResourceLocation> OVERLAY_ORDER = new ArrayList<>();
    public static final Map<ResourceLocation, DimensionSpecialEffects> SKIES = new LinkedHashMap<>();
    public static final List<net.minecraft.client.KeyMapping> KEYS = new ArrayList<>();
    private static boolean loaded;

    private Start() {}

    public static void main(String[] args) {
        for (String id : args) ModList.setLoaded(id, true); // the optional mods installed beside it
        load();
        startServer();
        ServerPlayer player = login("Dev");
        tick(20);
        System.out.println("AldeRen loaded. Registered under alderen:");
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            long n = registry.getKeys().stream().filter(id -> id.m_135827_().equals(AldeRen.MODID)).count();
            if (n > 0) System.out.println("  " + registry.getRegistryName() + ": " + n);
        }
        System.out.println("  network messages: " + NetworkRegistry.getChannel(new ResourceLocation(AldeRen.MODID, "main")).messageCount());
        System.out.println("  key mappings: " + KEYS.size() + ", overlays: " + OVERLAYS.size() + ", sky effects: " + SKIES.size());
        System.out.println("  levels: " + levelNames());
        System.out.println("  commands: " + server.getCommands().m_82094_().getRoot().getChildren().stream().map(c -> c.getName()).toList());
        System.out.println("Player " + player.m_7755_().getString() + " at " + player.m_20183_() + " in "
                + player.m_9236_().m_46472_().m_135782_() + " after " + server.getTickCount() + " ticks");
        stop();
    }

    /** Constructs the mod once per JVM and fires Forge's loading events, client ones included. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        FMLEnvironment.dist = Dist.CLIENT;
        for (String id : List.of("minecraft", "forge", "geckolib", AldeRen.MODID)) ModList.setLoaded(id, true);
        modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext.get().setActiveNamespace(AldeRen.MODID);
        new AldeRen();

        GameData.postRegisterEvents(modBus);
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.map()));
        modBus.post(new SpawnPlacementRegisterEvent());

        Minecraft mc = Minecraft.m_91087_();
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        KEYS.addAll(keys.getKeyMappings());
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        layers.getLayers().forEach((loc, def) -> mc.m_167973_().register(loc, def.get()));
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        renderers.getRenderers().forEach(Start::addRenderer);
        modBus.post(new RegisterGuiOverlaysEvent(OVERLAYS, OVERLAY_ORDER));
        BlockColors blockColors = new BlockColors();
        modBus.post(new RegisterColorHandlersEvent.Block(blockColors));
        modBus.post(new RegisterColorHandlersEvent.Item(new ItemColors(), blockColors));
        modBus.post(new RegisterDimensionSpecialEffectsEvent(SKIES));
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        modBus.post(reload);
        ResourceManager assets = resources("assets");
        reload.getListeners().forEach(l -> reloadWith(l, assets));

        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void addRenderer(net.minecraft.world.entity.EntityType<?> type, net.minecraft.client.renderer.entity.EntityRendererProvider<?> provider) {
        Minecraft.m_91087_().m_91290_().register((net.minecraft.world.entity.EntityType) type, (net.minecraft.client.renderer.entity.EntityRendererProvider) provider);
    }

    /** Starts the server: the overworld and one level per shipped dimension, tags, commands and reload listeners. */
    public static synchronized MinecraftServer startServer() {
        load();
        if (server != null) stop();
        net.minecraft.util.RandomSource.resetSeeds();
        for (Path data : folders("data")) {
            try {
                TagKey.loadTags(data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ResourceManager serverData = resources("data");
        server = new MinecraftServer(serverData);
        ServerLifecycleHooks.setCurrentServer(server);
        addLevel(Level.f_46428_, "plains");
        Map<ResourceLocation, JsonElement> dimensions = new LinkedHashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(serverData, "dimension", new Gson(), dimensions);
        // Each level takes the biome its flat generator names (generator.settings.biome), the form the shipped dimensions use.
        dimensions.forEach((id, json) -> addLevel(ResourceKey.m_135785_(Registries.f_256858_, id),
                json.getAsJsonObject().getAsJsonObject("generator").getAsJsonObject("settings").get("biome").getAsString()));
        Commands commands = new Commands();
        server.setCommands(commands);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        AddReloadListenerEvent listeners = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(listeners);
        listeners.getListeners().forEach(l -> reloadWith(l, serverData));
        clientCommands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands.m_82094_()));
        return server;
    }

    /** A level of the given biome with a stone floor at y 63 around the spawn, standing in for world generation. */
    private static void addLevel(ResourceKey<Level> key, String biome) {
        ServerLevel level = server.createLevel(key);
        level.setBiome(new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(biome)), null));
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
        }
        level.setDefaultSpawnPos(new BlockPos(0, 64, 0));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
    }

    /** Logs a player in at the overworld spawn; the first one is the client's local player, later ones its remote players. */
    public static ServerPlayer login(String name) {
        ServerLevel overworld = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, overworld, name);
        BlockPos spawn = overworld.m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        player.m_6853_(true);
        server.addPlayer(player);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            // Another player: the client sees it as a remote player with the same id.
            RemotePlayer remote = new RemotePlayer(mc.f_91073_, name);
            remote.m_20234_(player.m_19879_());
            remote.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.0F, 0.0F);
            mc.f_91073_.m_7967_(remote);
        } else {
            ClientLevel clientLevel = new ClientLevel(overworld.m_46472_(), overworld.m_9598_());
            LocalPlayer local = new LocalPlayer(mc, clientLevel, name);
            local.m_20234_(player.m_19879_());
            local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.0F, 0.0F);
            local.m_6853_(true);
            clientLevel.m_7967_(local);
            mc.f_91073_ = clientLevel;
            mc.f_91074_ = local;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Runs server ticks, each followed by a client tick. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) mc.f_91073_.tick();
            mc.tick();
        }
    }

    /** Runs a command typed by the player on the server. */
    public static int command(ServerPlayer player, String command) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // The source always gets permission level 4, whatever the player's op status, whereas
        // Minecraft takes a player's level from the server's op list.
        CommandSourceStack source = new CommandSourceStack((ServerLevel) player.m_9236_(), player.m_20182_(), player, 4);
        return server.getCommands().m_82094_().execute(command, source);
    }

    public static void stop() {
        if (server == null) return;
        // Shutdown here only posts logout and unload events and drops the references; Minecraft's
        // server would also save its levels.
        for (ServerPlayer p : new ArrayList<>(server.getPlayers())) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            server.removePlayer(p);
        }
        for (ServerLevel level : server.getAllLevels()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        Minecraft.m_91087_().f_91073_ = null;
        Minecraft.m_91087_().f_91074_ = null;
        server = null;
    }

    private static String levelNames() {
        List<String> names = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) names.add(level.m_46472_().m_135782_().toString());
        return String.join(", ", names);
    }

    private static void reloadWith(PreparableReloadListener listener, ResourceManager manager) {
        // Preparation and apply both run on the calling thread, with null profilers; Minecraft
        // runs the preparation stage on a background executor.
        listener.m_5540_(java.util.concurrent.CompletableFuture::completedFuture, manager, null, null, Runnable::run, Runnable::run).join();
    }

    // Every pack on the class path (the mod's resources, and a test's own) adds its folder.
    private static ResourceManager resources(String root) {
        return MultiPackResourceManager.fromDirectories(folders(root).toArray(Path[]::new));
    }

    private static List<Path> folders(String root) {
        List<Path> dirs = new ArrayList<>();
        try {
            for (URL url : java.util.Collections.list(Start.class.getClassLoader().getResources(root))) {
                // Only folder entries on the class path count, so resources inside jars are
                // skipped, whereas Forge also reads packs from mod jars.
                if ("file".equals(url.getProtocol())) dirs.add(Path.of(url.toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return dirs;
    }
}
