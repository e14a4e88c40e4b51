// Stand-in for Minecraft's MinecraftServer: its ServerLevels by dimension key, the player list and the tick loop.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final RegistryAccess.Frozen registryAccess = new RegistryAccess.ImmutableRegistryAccess();
    private final ResourceManager resourceManager;
    private StructureTemplateManager structureTemplates;
    private final LootDataManager lootData;
    @Nullable private Commands commands;
    private int tickCount;

    public MinecraftServer() { this(new MultiPackResourceManager(Map.of())); }
    public MinecraftServer(ResourceManager resources) { this.resourceManager = resources; loadStructures(); lootData = new LootDataManager(resources); }

    // The data packs' structures (data/<ns>/worldgen/structure/*.json), decoded by their type's codec into the structure registry.
    private void loadStructures() {
        MappedRegistry<Structure> registry = (MappedRegistry<Structure>) registryAccess.<Structure>m_175515_(Registries.f_256944_);
        ForgeRegistry<StructureType<?>> types = RegistryManager.ACTIVE.getRegistry(Registries.f_256938_);
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resourceManager, "worldgen/structure", new Gson(), files);
        files.forEach((id, json) -> {
            StructureType<?> type = types.getValue(new ResourceLocation(GsonHelper.m_13906_(json.getAsJsonObject(), "type")));
            if (type != null) registry.register(id, type.m_226880_().parse(JsonOps.INSTANCE, json).getOrThrow(false, e -> {}));
        });
    }

    public ServerLevel addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); return level; }
    public ServerLevel createLevel(ResourceKey<Level> dimension) { return addLevel(new ServerLevel(this, dimension)); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    @Nullable public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public RegistryAccess.Frozen registryAccess() { return registryAccess; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public StructureTemplateManager getStructureManager() {
        if (structureTemplates == null) structureTemplates = new StructureTemplateManager(resourceManager);
        return structureTemplates;
    }
    public LootDataManager m_278653_() { return lootData; }
    /**
     * This is null until setCommands is called in this stub, whereas Minecraft's server has its
     * command dispatcher from startup.
     */
    @Nullable public Commands getCommands() { return commands; }
    public void setCommands(Commands commands) { this.commands = commands; }
    public int getTickCount() { return tickCount; }

    public List<ServerPlayer> getPlayers() { return players; }
    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        player.m_9236_().m_7967_(player);
    }
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        player.m_9236_().removeEntity(player);
    }
    @Nullable public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (id.equals(p.m_20148_())) return p;
        return null;
    }

    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }
}
