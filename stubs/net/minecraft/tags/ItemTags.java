// Stand-in for Minecraft's ItemTags: the vanilla Item tag keys the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> f_13156_ = create("fishes");

    private ItemTags() {}

    private static TagKey<Item> create(String id) { return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", id)); }
}
