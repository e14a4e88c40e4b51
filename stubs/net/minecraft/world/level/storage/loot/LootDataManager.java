// Stand-in for Minecraft's LootDataManager: loot tables by id; unknown ids give the empty table.
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new ConcurrentHashMap<>();

    public LootDataManager() {}

    public LootTable m_278676_(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); }
    public void put(ResourceLocation id, LootTable table) { tables.put(id, table); }
}
