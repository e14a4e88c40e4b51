package com.alderen.kingdom;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry home for the Mushroom Kingdom dimension: its blocks, block items, the structure-template feature, the
 * structure and piece types, and the kingdom creative tab. Every kingdom block, tinted or not, gets a block item on
 * the tab (doors get the two-high item shape).
 */
public final class ModKingdom {

    /** The dimension key. */
    public static final ResourceKey<Level> DIMENSION = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("alderen", "mushroom_kingdom"));

    /**
     * All registers share the "alderen" namespace, so the ids below form resource locations
     * like "alderen:template".
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "alderen");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "alderen");
    private static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, "alderen");
    private static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.f_256938_, "alderen");
    private static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.f_256786_, "alderen");
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "alderen");

    /** Kingdom block id to registry entry. */
    public static final Map<String, RegistryObject<Block>> BLOCK_MAP = new LinkedHashMap<>();
    /** Kingdom block id to item, for the creative tab. */
    private static final Map<String, RegistryObject<Item>> ITEM_MAP = new LinkedHashMap<>();

    public static final RegistryObject<TemplateFeature> TEMPLATE_FEATURE;
    public static final RegistryObject<StructureType<KingdomStructure>> TEMPLATE_STRUCTURE;
    public static final RegistryObject<StructurePieceType> TEMPLATE_PIECE;
    public static final RegistryObject<CreativeModeTab> TAB;

    static {
        // Registering in a static block fixes every entry before register() hands the registers to
        // the mod bus.
        for (final KingdomBlocks.Entry e : KingdomBlockList.ENTRIES) {
            // Entries are created lazily by the registry, so block.get() is only valid inside the
            // item supplier, after blocks exist.
            final RegistryObject<Block> block = BLOCKS.register(e.id(), () -> KingdomBlocks.create(e));
            BLOCK_MAP.put(e.id(), block);
            // Doors are two blocks tall, so their item must place both halves.
            ITEM_MAP.put(e.id(), ITEMS.register(e.id(), () -> e.kind() == KingdomBlocks.Kind.DOOR
                    ? new DoubleHighBlockItem(block.get(), new Item.Properties())
                    : new BlockItem(block.get(), new Item.Properties())));
        }
        TEMPLATE_FEATURE = FEATURES.register("template", TemplateFeature::new);
        TEMPLATE_STRUCTURE = STRUCTURE_TYPES.register("kingdom_template",
                () -> () -> KingdomStructure.CODEC);
        TEMPLATE_PIECE = PIECES.register("kingdom_template",
                () -> (StructurePieceType.StructureTemplateType) KingdomPiece::new);
        TAB = TABS.register("kingdom", () -> CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup.alderen.kingdom"))
                .m_257737_(() -> new ItemStack(ITEM_MAP.get("shroom_grass_block").get()))
                .m_257501_((params, output) -> ITEM_MAP.values().forEach(item -> output.m_246326_(item.get())))
                .m_257652_());
    }

    private ModKingdom() {}

    /** A built kingdom block by id. Throws if unknown, a typo fails loudly rather than placing nothing. */
    public static Block block(final String id) {
        // An unknown id gives a null map value, so this throws instead of returning nothing.
        return BLOCK_MAP.get(id).get();
    }

    /** Every block whose kind is tinted. */
    public static List<Block> tintedBlocks() {
        // Each result goes through the registry entry, so call this only after blocks are
        // registered.
        return Arrays.stream(KingdomBlockList.ENTRIES)
                .filter(e -> e.kind().tinted())
                .map(e -> BLOCK_MAP.get(e.id()).get())
                .toList();
    }

    public static void register(final IEventBus modBus) {
        // Blocks are registered before items since the item suppliers read their blocks.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        FEATURES.register(modBus);
        STRUCTURE_TYPES.register(modBus);
        PIECES.register(modBus);
        TABS.register(modBus);
    }
}
