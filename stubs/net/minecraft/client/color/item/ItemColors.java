// Stand-in for Minecraft's ItemColors: item tint handlers kept by item.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class ItemColors {
    private final Map<Item, ItemColor> colors = new HashMap<>();

    public void m_92689_(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) {
            colors.put(item.m_5456_(), color);
        }
    }

    @Nullable
    public ItemColor get(Item item) { return colors.get(item); }
}
