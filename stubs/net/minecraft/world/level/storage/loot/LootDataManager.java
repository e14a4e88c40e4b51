// Stand-in for Minecraft's LootDataManager: the data packs' loot tables (data/<ns>/loot_tables/**/*.json) by id; unknown ids give the empty table.
package net.minecraft.world.level.storage.loot;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new ConcurrentHashMap<>();

    public LootDataManager(ResourceManager resources) {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resources, "loot_tables", new Gson(), files);
        // Only each table's pools array is kept; Minecraft parses full loot tables with their
        // conditions and functions.
        files.forEach((id, json) -> tables.put(id, new LootTable(json.getAsJsonObject().getAsJsonArray("pools"))));
    }

    public LootTable m_278676_(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); }
}
