/*
 * Registers the dungeon content of the "alderen" namespace with Forge's deferred registers:
 * blocks, their block items, standalone items, block entity types, a structure type, two structure
 * piece types, a structure processor and a creative tab. Each block created through block() also
 * gets a same-named BlockItem, and both helpers append that item to TAB_ITEMS, which the tab later
 * lists. Static fields are initialised in declaration order, so the registers and TAB_ITEMS must
 * stay above the first block() or item() call, or class loading fails with a null reference.
 * Nothing reaches the game until register(modBus) attaches every register and subscribes the
 * dungeon event handler classes.
 */
package com.alderen;

import com.alderen.block.entity.WarpPipeBlockEntity;
import com.alderen.dungeon.BillBlasterBlock;
import com.alderen.dungeon.DimensionPipeBlock;
import com.alderen.dungeon.DungeonBlockSwaps;
import com.alderen.dungeon.DungeonLevelPiece;
import com.alderen.dungeon.DungeonLinkProcessor;
import com.alderen.dungeon.DungeonProtection;
import com.alderen.dungeon.DungeonRegistry;
import com.alderen.dungeon.DungeonStructure;
import com.alderen.dungeon.EnemyPipeBlock;
import com.alderen.dungeon.EnemySpawnerBlock;
import com.alderen.dungeon.EnemySpawnerBlockEntity;
import com.alderen.dungeon.KingdomGuards;
import com.alderen.dungeon.PhantoCurse;
import com.alderen.dungeon.PipeColumnPiece;
import com.alderen.item.BowserMedallionItem;
import com.alderen.item.BowserShellItem;
import com.alderen.item.SuperStarItem;
import com.alderen.kingdom.RealmEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModDungeon {

    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "alderen");
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "alderen");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "alderen");
    private static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.f_256938_, "alderen");
    private static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.f_256786_, "alderen");
    private static final DeferredRegister<StructureProcessorType<?>> PROCESSORS =
            DeferredRegister.create(Registries.f_256983_, "alderen");
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "alderen");
    /**
     * Filled during static initialisation, once per block() or item() call, so its order is the
     * order of the field declarations and becomes the order shown in the creative tab.
     */
    private static final List<RegistryObject<Item>> TAB_ITEMS = new ArrayList<>();

    /** Unbreakable, without collision or drops. */
    public static final RegistryObject<Block> ENEMY_SPAWNER = block("enemy_spawner",
            () -> new EnemySpawnerBlock(BlockBehaviour.Properties.m_284310_().m_60910_().m_60955_()
                    .m_222994_().m_60913_(-1.0F, 3_600_000.0F)));
    /**
     * Enemy pipes share the spawner block entity type with ENEMY_SPAWNER, as SPAWNER_BE lists both
     * blocks.
     */
    public static final RegistryObject<Block> ENEMY_PIPE = block("enemy_pipe",
            () -> new EnemyPipeBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283784_)
                    .m_60913_(2.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final RegistryObject<Block> BILL_BLASTER = block("bill_blaster",
            () -> new BillBlasterBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(3.0F, 9.0F).m_60918_(SoundType.f_56743_)));

    /**
     * The four pipes differ only in map colour and light level (6, 6, 4, 2), and all use
     * DIMENSION_PIPE_BE.
     */
    public static final RegistryObject<Block> DIMENSION_PIPE = block("dimension_pipe",
            () -> new DimensionPipeBlock(warpPipe(MapColor.f_283889_, 6)));
    public static final RegistryObject<Block> DESERT_PIPE = block("desert_pipe",
            () -> new DimensionPipeBlock(warpPipe(MapColor.f_283832_, 6)));
    public static final RegistryObject<Block> DARK_PIPE = block("dark_pipe",
            () -> new DimensionPipeBlock(warpPipe(MapColor.f_283927_, 4)));
    public static final RegistryObject<Block> CORRUPTED_PIPE = block("corrupted_pipe",
            () -> new DimensionPipeBlock(warpPipe(MapColor.f_283913_, 2)));

    public static final RegistryObject<Block> UNDERWORLD_BRICKS = block("underworld_bricks",
            () -> new Block(masonry(MapColor.f_283743_)));
    /** Looks like underworld bricks but has no collision and never suffocates or blocks vision. */
    public static final RegistryObject<Block> UNDERWORLD_FAKE_BRICKS = block("underworld_fake_bricks",
            () -> new Block(masonry(MapColor.f_283743_).m_60910_().m_60955_()
                    .m_60971_((state, level, pos) -> false).m_60960_((state, level, pos) -> false)));
    public static final RegistryObject<Block> UNDERWORLD_HARD_BLOCK = block("underworld_hard_block",
            () -> new Block(masonry(MapColor.f_283869_)));
    public static final RegistryObject<Block> UNDERWORLD_CASTLE_BRICKS = block("underworld_castle_bricks",
            () -> new Block(masonry(MapColor.f_283947_)));
    public static final RegistryObject<Block> UNDERWORLD_PILLAR = block("underworld_pillar",
            () -> new RotatedPillarBlock(masonry(MapColor.f_283947_)));
    public static final RegistryObject<Block> UNDERWORLD_BOWSER_EMBLEM = block("underworld_bowser_emblem",
            () -> new Block(masonry(MapColor.f_283947_)));
    /** Glowing stone with emissive rendering. */
    public static final RegistryObject<Block> UNDERWORLD_MAGMA_STONE = block("underworld_magma_stone",
            () -> new Block(masonry(MapColor.f_283820_).m_60953_(s -> 9).m_60991_((s, l, p) -> true)));
    public static final RegistryObject<Block> UNDERWORLD_SECRET_BRICKS = block("underworld_secret_bricks",
            () -> new Block(masonry(MapColor.f_283889_)));
    /** Unbreakable, no drops. */
    public static final RegistryObject<Block> BOWSER_ALTAR = block("bowser_altar",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283820_)
                    .m_60913_(-1.0F, 3_600_000.0F).m_60918_(SoundType.f_56721_).m_60953_(s -> 7)
                    .m_222994_()));

    /**
     * Registered through item() rather than block(), so it gets no BlockItem but still appears in
     * the tab.
     */
    public static final RegistryObject<Item> BOWSER_SHELL =
            item("bowser_shell", BowserShellItem::new);
    public static final RegistryObject<Item> SUPER_STAR =
            item("super_star", () -> new SuperStarItem(new Item.Properties()
                    .m_41487_(16).m_41497_(Rarity.RARE).m_41486_()));
    public static final RegistryObject<Item> BOWSER_MEDALLION =
            item("bowser_medallion", () -> new BowserMedallionItem(new Item.Properties()
                    .m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * This supplier runs only when the block entity registry fires, and its get() calls need the
     * blocks to be registered by then.
     */
    public static final RegistryObject<BlockEntityType<EnemySpawnerBlockEntity>> SPAWNER_BE =
            BLOCK_ENTITIES.register("enemy_spawner",
                    () -> BlockEntityType.Builder.m_155273_(EnemySpawnerBlockEntity::new,
                            ENEMY_SPAWNER.get(), ENEMY_PIPE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<BillBlasterBlock.Ticker>> BILL_BLASTER_BE =
            BLOCK_ENTITIES.register("bill_blaster",
                    () -> BlockEntityType.Builder.m_155273_(BillBlasterBlock.Ticker::new,
                            BILL_BLASTER.get()).m_58966_(null));

    /** One block entity type serves every pipe block. */
    public static final RegistryObject<BlockEntityType<WarpPipeBlockEntity>> DIMENSION_PIPE_BE =
            BLOCK_ENTITIES.register("dimension_pipe",
                    () -> BlockEntityType.Builder.m_155273_(
                            (pos, state) -> new WarpPipeBlockEntity(ModDungeon.DIMENSION_PIPE_BE.get(), pos, state),
                            DIMENSION_PIPE.get(), DESERT_PIPE.get(), DARK_PIPE.get(),
                            CORRUPTED_PIPE.get()).m_58966_(null));

    /**
     * The outer lambda is the registry supplier, and the inner lambda is the StructureType itself,
     * which only returns the codec used to read and write DungeonStructure.
     */
    public static final RegistryObject<StructureType<DungeonStructure>> UNDERWORLD_PIPE =
            STRUCTURE_TYPES.register("underworld_pipe", () -> () -> DungeonStructure.CODEC);

    /**
     * The cast picks which StructurePieceType sub-interface the constructor reference implements,
     * so each piece is rebuilt from saved data with the arguments its constructor expects.
     */
    public static final RegistryObject<StructurePieceType> LEVEL_PIECE =
            PIECES.register("underworld_level",
                    () -> (StructurePieceType.StructureTemplateType) DungeonLevelPiece::new);
    /**
     * ContextlessType rebuilds the column piece from its saved tag alone, unlike the
     * template-based level piece.
     */
    public static final RegistryObject<StructurePieceType> COLUMN_PIECE =
            PIECES.register("underworld_column",
                    () -> (StructurePieceType.ContextlessType) PipeColumnPiece::new);

    /**
     * Same double-lambda shape as UNDERWORLD_PIPE: the inner lambda supplies
     * DungeonLinkProcessor's codec.
     */
    public static final RegistryObject<StructureProcessorType<DungeonLinkProcessor>> LINK_PROCESSOR =
            PROCESSORS.register("dungeon_link", () -> () -> DungeonLinkProcessor.CODEC);

    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("dungeon",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.alderen.dungeon"))
                    .m_257737_(() -> new ItemStack(DIMENSION_PIPE.get()))
                    .m_257501_((params, output) -> {
                        // TAB_ITEMS is complete by the time this runs, because the tab contents
                        // are built after static initialisation; block items and items appear in
                        // declaration order, followed by the spawn eggs held in ModEntities.
                        TAB_ITEMS.forEach(entry -> output.m_246326_(entry.get()));
                        ModEntities.SPAWN_EGGS.forEach(egg -> output.m_246326_(egg.get()));
                    })
                    .m_257652_());

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModDungeon() {
    }

    /**
     * The light level is captured once and returned for every block state, so a pipe glows the
     * same whatever its state; DARK_PIPE, for example, always returns 4.
     */
    private static BlockBehaviour.Properties warpPipe(MapColor color, int lightLevel) {
        return BlockBehaviour.Properties.m_284310_().m_284180_(color).m_60913_(2.0F, 6.0F)
                .m_60918_(SoundType.f_56743_).m_60953_(state -> lightLevel);
    }

    /** Shared stone-like properties for the castle masonry. */
    private static BlockBehaviour.Properties masonry(MapColor color) {
        // Masonry takes 1.5F and 6.0F where the pipes take 2.0F and 6.0F, and it uses a different
        // sound type.
        return BlockBehaviour.Properties.m_284310_().m_284180_(color)
                .m_60913_(1.5F, 6.0F).m_60918_(SoundType.f_56742_);
    }

    private static RegistryObject<Item> item(String name, Supplier<Item> factory) {
        // The factory is only stored here and runs when the item registry fires.
        RegistryObject<Item> registered = ITEMS.register(name, factory);
        TAB_ITEMS.add(registered);
        return registered;
    }

    /**
     * Every block registered this way is always paired with a BlockItem of the same name, so a
     * block name can't be reused for a separate item() call.
     */
    private static RegistryObject<Block> block(String name, Supplier<Block> factory) {
        RegistryObject<Block> registered = BLOCKS.register(name, factory);
        // registered.get() sits inside the supplier because the block does not exist yet during
        // static initialisation, and it resolves only when items are registered after blocks.
        TAB_ITEMS.add(ITEMS.register(name,
                () -> new BlockItem(registered.get(), new Item.Properties())));
        return registered;
    }

    /**
     * Must be called with the mod event bus during mod construction, before the registry events
     * fire, or none of the deferred entries are created.
     */
    public static void register(IEventBus modBus) {
        // Each register attaches its own listener to the mod bus, and the block entity, item and
        // tab suppliers then look up blocks and items through these registry objects.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        STRUCTURE_TYPES.register(modBus);
        PIECES.register(modBus);
        PROCESSORS.register(modBus);
        TABS.register(modBus);
        // Passing a class to the Forge event bus subscribes its static handler methods; these are
        // game events, so they go on the global bus rather than the mod bus.
        MinecraftForge.EVENT_BUS.register(DungeonProtection.class);
        MinecraftForge.EVENT_BUS.register(DungeonRegistry.class);
        MinecraftForge.EVENT_BUS.register(KingdomGuards.class);
        MinecraftForge.EVENT_BUS.register(EnemySpawnerBlockEntity.class);
        MinecraftForge.EVENT_BUS.register(DungeonBlockSwaps.class);
        MinecraftForge.EVENT_BUS.register(PhantoCurse.class);
        MinecraftForge.EVENT_BUS.register(RealmEvents.class);
    }
}
