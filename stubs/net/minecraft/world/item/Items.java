// Stand-in for Minecraft's Items: the vanilla items the mod uses, registered under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = register("air", new AirItem(new Item.Properties()));
    /**
     * The colored wools are plain items here, not block items as in Minecraft, so they place
     * nothing and are absent from BY_BLOCK.
     */
    public static final Item f_41874_ = register("yellow_wool", new Item(new Item.Properties()));
    public static final Item f_41933_ = register("purple_wool", new Item(new Item.Properties()));
    public static final Item f_41936_ = register("green_wool", new Item(new Item.Properties()));
    public static final Item f_41937_ = register("red_wool", new Item(new Item.Properties()));
    public static final Item f_42402_ = register("feather", new Item(new Item.Properties()));
    public static final Item f_42405_ = register("wheat", new Item(new Item.Properties()));
    public static final Item f_42419_ = register("netherite_scrap", new Item(new Item.Properties().m_41486_()));
    public static final Item f_42454_ = register("leather", new Item(new Item.Properties()));
    public static final Item f_42525_ = register("glowstone_dust", new Item(new Item.Properties()));
    /**
     * Shears are a plain item with 238 durability here; Minecraft's shears have their own class
     * with mining and shearing behavior.
     */
    public static final Item f_42574_ = register("shears", new Item(new Item.Properties().m_41503_(238)));
    public static final Item f_42579_ = food("beef", 3, 0.3F);
    public static final Item f_42580_ = food("cooked_beef", 8, 0.8F);
    public static final Item f_42581_ = food("chicken", 2, 0.3F);
    public static final Item f_42582_ = food("cooked_chicken", 6, 0.6F);
    public static final Item f_42485_ = food("porkchop", 3, 0.3F);
    public static final Item f_42486_ = food("cooked_porkchop", 8, 0.8F);
    public static final Item f_42658_ = food("mutton", 2, 0.3F);
    public static final Item f_42659_ = food("cooked_mutton", 6, 0.8F);
    public static final Item f_42697_ = food("rabbit", 3, 0.3F);
    public static final Item f_42698_ = food("cooked_rabbit", 5, 0.6F);

    // A vanilla block the mod drops as an item (SleepySheepEntity: m_20000_(Blocks.f_50041_)) has its block item.
    static { register("white_wool", new BlockItem(net.minecraft.world.level.block.Blocks.f_50041_, new Item.Properties())); }

    private static Item food(String id, int nutrition, float saturation) {
        return register(id, new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(nutrition).m_38758_(saturation).m_38767_())));
    }

    private static Item register(String id, Item item) {
        ResourceLocation location = new ResourceLocation("minecraft", id);
        if (!ForgeRegistries.ITEMS.containsKey(location)) ForgeRegistries.ITEMS.register(location, item);
        return item;
    }
}
