// Stand-in for Minecraft's LootTable: a data pack's table whose pools roll item entries (rolls a number or a uniform range, set_count) with the level's random.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(new JsonArray());

    private final JsonArray pools;

    public LootTable(JsonArray pools) { this.pools = pools; }

    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        RandomSource random = params.level().f_46441_;
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (JsonElement pool : pools) {
            JsonArray entries = pool.getAsJsonObject().getAsJsonArray("entries");
            for (int i = number(pool.getAsJsonObject().get("rolls"), random); i > 0; i--) {
                // Each roll picks an entry with equal chance, ignoring weights and conditions, and
                // only set_count is applied among functions; Minecraft weighs entries and runs
                // every function.
                JsonObject entry = entries.get(random.m_188503_(entries.size())).getAsJsonObject();
                ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString())));
                if (entry.has("functions")) for (JsonElement function : entry.getAsJsonArray("functions")) {
                    if ("minecraft:set_count".equals(function.getAsJsonObject().get("function").getAsString())) stack.m_41764_(number(function.getAsJsonObject().get("count"), random));
                }
                out.add(stack);
            }
        }
        return out;
    }

    // A constant, or {"type": "minecraft:uniform", "min", "max"}: a whole number from min to max.
    private static int number(JsonElement value, RandomSource random) {
        if (value.isJsonPrimitive()) return value.getAsInt();
        int min = value.getAsJsonObject().get("min").getAsInt();
        return min + random.m_188503_(value.getAsJsonObject().get("max").getAsInt() - min + 1);
    }
}
