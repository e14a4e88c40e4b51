// Stand-in for Minecraft's LootTable: a table of item stacks; tables are empty unless the host or a test fills them.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(params -> List.of());

    private final Function<LootParams, List<ItemStack>> roll;

    public LootTable(Function<LootParams, List<ItemStack>> roll) { this.roll = roll; }

    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (ItemStack stack : roll.apply(params)) out.add(stack.m_41777_());
        return out;
    }
}
