// Stand-in for Minecraft's LootDataManager: the data packs' loot tables (data/<ns>/loot_tables/**/*.json) by id; unknown ids give the empty table.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new ConcurrentHashMap<>();

    public LootDataManager(ResourceManager resources) {
        resources.m_214159_("loot_tables", id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            try (Reader reader = resource.m_215508_()) {
                String path = file.m_135815_();
                tables.put(new ResourceLocation(file.m_135827_(), path.substring("loot_tables/".length(), path.length() - 5)),
                        new LootTable(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public LootTable m_278676_(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); }
}
