/*
 * Builds every block, item, block entity type and the creative tab of the mod as deferred registry
 * entries under the namespace "alderen", all declared during static initialization of this class.
 * Most blocks go through block(), which also registers a same-named BlockItem and records it in
 * LEVEL_ITEMS, while the power-up blocks are registered alone and paired with their own items.
 * Every registered object is built inside a supplier, so nothing exists until register(IEventBus)
 * attaches the four registers and the registry events run those suppliers. The tab then lists the
 * mushroom items first, followed by LEVEL_ITEMS in the order they were added.
 */
package com.alderen;

import com.alderen.block.BowserMineBlock;
import com.alderen.block.CannonBlock;
import com.alderen.block.CheckpointFlagBlock;
import com.alderen.block.ExclamationBlock;
import com.alderen.block.FireFlowerBlock;
import com.alderen.block.FloatingCoinBlock;
import com.alderen.block.JumpPanelBlock;
import com.alderen.block.JumpSphereBlock;
import com.alderen.block.LockedToadBlock;
import com.alderen.block.MusicNoteBlock;
import com.alderen.block.OnOffBlock;
import com.alderen.block.OnOffSwitchBlock;
import com.alderen.block.OneWayWallBlock;
import com.alderen.block.OutlineBlock;
import com.alderen.block.PowerMushroomBlock;
import com.alderen.block.QuestionBlock;
import com.alderen.block.RotatingBlock;
import com.alderen.block.SemisolidBlock;
import com.alderen.block.ShrinkingPlatformBlock;
import com.alderen.block.ToadChestBlock;
import com.alderen.block.UsedBlock;
import com.alderen.block.VolcanoLotusBlock;
import com.alderen.block.WarpPipeBlock;
import com.alderen.block.entity.QuestionBlockEntity;
import com.alderen.block.entity.WarpPipeBlockEntity;
import com.alderen.core.MushroomKind;
import com.alderen.core.PowerState;
import com.alderen.item.MarioCapItem;
import com.alderen.item.MarioOutfitItem;
import com.alderen.item.PipeLinkerItem;
import com.alderen.item.PowerMushroomItem;
import com.alderen.item.PowerUpItem;
import com.alderen.item.WingCapItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every block, item, block entity and creative tab in the mod, registered in one place.
 */
public final class ModRegistry {
    /**
     * Only static members are used, and the private constructor keeps instances from being made.
     */
    private ModRegistry() {}

    /**
     * All four registers share the namespace "alderen", so an id may repeat across registers. For
     * example, the block and the item both named "fire_flower" coexist because they live in
     * different registries.
     */
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "alderen");
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "alderen");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "alderen");
    /**
     * The creative tab register is keyed by a Registries constant instead of a ForgeRegistries
     * field, but register() attaches it like the others.
     */
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "alderen");

    /**
     * Built once, eagerly, and shared by every mushroom item made in the static block. No other
     * item uses it.
     */
    private static final FoodProperties FOOD = new FoodProperties.Builder()
            .m_38760_(2).m_38758_(0.3f).m_38765_().m_38766_().m_38767_();

    // Mushroom items keyed by kind.
    public static final Map<MushroomKind, RegistryObject<Item>> ITEMS_BY_KIND =
            new EnumMap<>(MushroomKind.class);

    /** Items listed in the creative tab after the mushrooms. */
    private static final List<RegistryObject<Item>> LEVEL_ITEMS = new ArrayList<>();

    // One block and one edible item per mushroom kind.
    static {
        // Runs during class initialization in textual order, before the fields below, so the
        // mushroom entries are registered first. ITEMS_BY_KIND and LEVEL_ITEMS are declared above
        // this block because the map is written here eagerly and would otherwise still be null.
        for (MushroomKind kind : MushroomKind.values()) {
            // The block is kept as a RegistryObject so the item supplier can fetch it later.
            // Calling block.get() out here, outside a supplier, would fail because the block does
            // not exist yet.
            RegistryObject<Block> block = BLOCKS.register(kind.id(),
                    () -> new PowerMushroomBlock(kind, mushroomProperties(kind)));
            // The item reuses the kind's id, resolves its block inside the supplier, and takes the
            // kind's rarity plus the shared FOOD. The returned RegistryObject is stored under its
            // kind.
            ITEMS_BY_KIND.put(kind, ITEMS.register(kind.id(),
                    () -> new PowerMushroomItem(kind, block.get(),
                            new Item.Properties().m_41497_(kind.rarity()).m_41489_(FOOD))));
        }
    }

    // --- blocks & items ----------------------------------------------------
    public static final RegistryObject<Block> WARP_PIPE = block("warp_pipe",
            () -> new WarpPipeBlock(solid(MapColor.f_283784_).m_60913_(2.0f, 6.0f).m_60918_(SoundType.f_56743_)));
    /**
     * Like WARP_PIPE above, this goes through block(), so it also gets a BlockItem under the same
     * id and a place in the creative tab.
     */
    public static final RegistryObject<Block> PIPE_BODY = block("pipe_body",
            () -> new RotatedPillarBlock(solid(MapColor.f_283784_).m_60913_(2.0f, 6.0f).m_60918_(SoundType.f_56743_)));
    public static final RegistryObject<Block> QUESTION_BLOCK = block("question_block",
            () -> new QuestionBlock(solid(MapColor.f_283757_).m_60913_(1.5f, 6.0f).m_60918_(SoundType.f_56743_)));
    public static final RegistryObject<Block> USED_BLOCK = block("used_block",
            () -> new UsedBlock(solid(MapColor.f_283748_).m_60913_(1.5f, 6.0f).m_60918_(SoundType.f_56743_)));
    public static final RegistryObject<Block> EXCLAMATION_BLOCK = block("exclamation_block",
            () -> new ExclamationBlock(solid(MapColor.f_283757_).m_60913_(1.5f, 6.0f).m_60918_(SoundType.f_56743_)));
    /**
     * Has the same base as QUESTION_BLOCK and EXCLAMATION_BLOCK, plus one extra flag and three
     * state predicates that return false for every state, level and position.
     */
    public static final RegistryObject<Block> OUTLINE_BLOCK = block("outline_block",
            () -> new OutlineBlock(solid(MapColor.f_283757_).m_60913_(1.5f, 6.0f).m_60918_(SoundType.f_56743_)
                    .m_60955_().m_60971_((s, l, p) -> false)
                    .m_60960_((s, l, p) -> false).m_60924_((s, l, p) -> false)));
    /**
     * Starts from bare properties instead of solid(). Its state function returns 7 for every
     * state, and it is destroyed rather than moved when pushed.
     */
    public static final RegistryObject<Block> COIN_BLOCK = block("coin_block",
            () -> new FloatingCoinBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283757_).m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56743_).m_60953_(s -> 7).m_278166_(PushReaction.DESTROY)));
    public static final RegistryObject<Block> CANNON = block("cannon",
            () -> new CannonBlock(solid(MapColor.f_283927_).m_60913_(3.0f, 9.0f).m_60918_(SoundType.f_56743_).m_60955_()));
    public static final RegistryObject<Block> CHECKPOINT_FLAG = block("checkpoint_flag",
            () -> new CheckpointFlagBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_).m_60910_().m_60978_(1.0f).m_60918_(SoundType.f_56736_).m_60955_()
                    .m_278166_(PushReaction.DESTROY)));
    public static final RegistryObject<Block> JUMP_PANEL = block("jump_panel",
            () -> new JumpPanelBlock(solid(MapColor.f_283913_).m_60978_(1.0f).m_60918_(SoundType.f_56743_).m_60955_()));
    public static final RegistryObject<Block> ON_OFF_SWITCH = block("on_off_switch",
            () -> new OnOffSwitchBlock(solid(MapColor.f_283913_).m_60913_(1.5f, 6.0f).m_60918_(SoundType.f_56743_)));
    /**
     * RED_BLOCK and BLUE_BLOCK share onOff() and differ only in color and in the boolean passed to
     * OnOffBlock: true here, false for blue.
     */
    public static final RegistryObject<Block> RED_BLOCK = block("red_block",
            () -> new OnOffBlock(onOff(MapColor.f_283913_), true));
    public static final RegistryObject<Block> BLUE_BLOCK = block("blue_block",
            () -> new OnOffBlock(onOff(MapColor.f_283743_), false));
    /**
     * Sets two of the three false predicates that see() applies and leaves the third at its
     * default.
     */
    public static final RegistryObject<Block> ROTATING_BLOCK = block("rotating_block",
            () -> new RotatingBlock(solid(MapColor.f_283832_).m_60913_(1.0f, 3.0f).m_60918_(SoundType.f_56736_)
                    .m_60955_().m_60971_((s, l, p) -> false).m_60960_((s, l, p) -> false)));
    /**
     * The wall and the platforms below use see(), which adds the flag and all three false
     * predicates; each caller then chains its own numbers and sound.
     */
    public static final RegistryObject<Block> ONE_WAY_WALL = block("one_way_wall",
            () -> new OneWayWallBlock(see(MapColor.f_283906_).m_60913_(2.0f, 6.0f).m_60918_(SoundType.f_56743_)));
    public static final RegistryObject<Block> SEMISOLID_GRID = block("semisolid_grid",
            () -> new SemisolidBlock(see(MapColor.f_283906_).m_60913_(1.5f, 6.0f).m_60918_(SoundType.f_56743_)));
    public static final RegistryObject<Block> WOODEN_SEMISOLID_PLATFORM = block("wooden_semisolid_platform",
            () -> new SemisolidBlock(see(MapColor.f_283825_).m_60913_(1.0f, 3.0f).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> LITHIUM_SEMISOLID_PLATFORM = block("lithium_semisolid_platform",
            () -> new SemisolidBlock(see(MapColor.f_283779_).m_60913_(2.0f, 6.0f).m_60918_(SoundType.f_56743_)));
    /**
     * The two shrinking platforms differ only in color and in the boolean argument, which is false
     * here and true for the regenerating one.
     */
    public static final RegistryObject<Block> SHRINKING_PLATFORM = block("shrinking_platform",
            () -> new ShrinkingPlatformBlock(see(MapColor.f_283750_).m_60978_(0.8f).m_60918_(SoundType.f_56736_), false));
    public static final RegistryObject<Block> REGENERATING_SHRINKING_PLATFORM = block("regenerating_shrinking_platform",
            () -> new ShrinkingPlatformBlock(see(MapColor.f_283743_).m_60978_(0.8f).m_60918_(SoundType.f_56736_), true));
    /**
     * Reuses JumpPanelBlock with a full cube shape (0 to 16 on each axis), two doubles and a
     * sound. RED_SPRING below passes larger values, 1.9 and 2.1 against 1.45 and 1.7, and a
     * different sound. JUMP_PANEL uses the constructor without these arguments.
     */
    public static final RegistryObject<Block> SPRING = block("spring",
            () -> new JumpPanelBlock(see(MapColor.f_283784_).m_60978_(1.0f).m_60918_(SoundType.f_56743_),
                    Block.m_49796_(0, 0, 0, 16, 16, 16),
                    1.45, 1.7, ModSounds.SPRING_BOUNCE));
    public static final RegistryObject<Block> RED_SPRING = block("red_spring",
            () -> new JumpPanelBlock(see(MapColor.f_283913_).m_60978_(1.0f).m_60918_(SoundType.f_56743_),
                    Block.m_49796_(0, 0, 0, 16, 16, 16),
                    1.9, 2.1, ModSounds.SPRING_BOUNCE_HIGH));
    /**
     * Each note block goes through noteBlock(), so it gets a BlockItem and a tab entry. Only the
     * color and the pitch float vary; for example, red passes 0.75f and blue passes 1.5f.
     */
    public static final RegistryObject<Block> WHITE_NOTE_BLOCK = noteBlock("white_note_block", MapColor.f_283811_, 1.0f);
    public static final RegistryObject<Block> RED_NOTE_BLOCK = noteBlock("red_note_block", MapColor.f_283913_, 0.75f);
    public static final RegistryObject<Block> YELLOW_NOTE_BLOCK = noteBlock("yellow_note_block", MapColor.f_283832_, 0.9f);
    public static final RegistryObject<Block> GREEN_NOTE_BLOCK = noteBlock("green_note_block", MapColor.f_283784_, 1.12f);
    public static final RegistryObject<Block> BLUE_NOTE_BLOCK = noteBlock("blue_note_block", MapColor.f_283743_, 1.5f);
    /**
     * The state function reads the CHARGED property of the given state and returns 10 when it is
     * true and 3 otherwise, so the value follows the block's own state changes.
     */
    public static final RegistryObject<Block> JUMP_SPHERE = block("jump_sphere",
            () -> new JumpSphereBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_).m_60910_().m_60955_()
                    .m_60978_(0.5f).m_60918_(SoundType.f_154654_)
                    .m_60953_(s -> s.m_61143_(JumpSphereBlock.CHARGED) ? 10 : 3)
                    .m_278166_(PushReaction.DESTROY)));
    /**
     * The ARMED property drives the state function, which returns 4 when armed and 0 otherwise.
     * The same -1.0f and 3600000.0f pair recurs on LOCKED_TOAD and TOAD_CHEST.
     */
    public static final RegistryObject<Block> BOWSER_MINE = block("bowser_mine",
            () -> new BowserMineBlock(see(MapColor.f_283927_).m_60913_(-1.0f, 3600000.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(s -> s.m_61143_(BowserMineBlock.ARMED) ? 4 : 0)
                    .m_222994_()));
    public static final RegistryObject<Block> VOLCANO_LOTUS = block("volcano_lotus",
            () -> new VolcanoLotusBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_)
                    .m_60978_(0.5f).m_60918_(SoundType.f_56740_).m_60955_()
                    .m_60953_(s -> 5).m_278166_(PushReaction.DESTROY)));
    /**
     * Items without a block must be wrapped in level() by hand, since only block() does that
     * automatically. COIN is the first item-only entry in the tab.
     */
    public static final RegistryObject<Item> COIN = level(ITEMS.register("coin",
            () -> new Item(new Item.Properties())));
    /**
     * Each cap passes its own id and an item from Items, so adding a cap means supplying both.
     */
    public static final RegistryObject<Item> MARIO_CAP = level(ITEMS.register("mario_cap",
            () -> new MarioCapItem("mario_cap", Items.f_41937_)));
    public static final RegistryObject<Item> LUIGI_CAP = level(ITEMS.register("luigi_cap",
            () -> new MarioCapItem("luigi_cap", Items.f_41936_)));
    /**
     * Registered straight on BLOCKS rather than through block(), so it gets no BlockItem and no
     * tab entry of its own. FIRE_FLOWER below is its item, and the two share the id "fire_flower"
     * across separate registries.
     */
    public static final RegistryObject<Block> FIRE_FLOWER_BLOCK = BLOCKS.register("fire_flower",
            () -> new FireFlowerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_).m_60910_().m_60955_().m_60966_()
                    .m_60918_(SoundType.f_56740_).m_278166_(PushReaction.DESTROY)));
    /**
     * FIRE_FLOWER_BLOCK.get() sits inside the supplier, so it resolves only when items are
     * registered, after Forge has registered blocks. It applies the same 16 and RARE settings that
     * powerUp() gives the other power-ups.
     */
    public static final RegistryObject<Item> FIRE_FLOWER = level(ITEMS.register("fire_flower",
            () -> new PowerUpItem(PowerState.FIRE, FIRE_FLOWER_BLOCK.get(),
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE))));
    /**
     * Built through powerUpBlock(), which repeats the FIRE_FLOWER_BLOCK properties with a
     * different color. Like that block, these get no BlockItem, and the items below stand in for
     * them.
     */
    public static final RegistryObject<Block> ICE_FLOWER_BLOCK = powerUpBlock("ice_flower", MapColor.f_283869_);
    public static final RegistryObject<Block> BUBBLE_FLOWER_BLOCK = powerUpBlock("bubble_flower", MapColor.f_283765_);
    public static final RegistryObject<Block> SUPER_LEAF_BLOCK = powerUpBlock("super_leaf", MapColor.f_283748_);
    public static final RegistryObject<Block> PROPELLER_MUSHROOM_BLOCK = powerUpBlock("propeller_mushroom", MapColor.f_283750_);
    /**
     * Each power-up item pairs a PowerState with a block field above. That field must be declared
     * first: its RegistryObject is passed in now, during class initialization, and a field
     * declared further down would still be null here.
     */
    public static final RegistryObject<Item> ICE_FLOWER = powerUp("ice_flower", PowerState.ICE, ICE_FLOWER_BLOCK);
    public static final RegistryObject<Item> BUBBLE_FLOWER = powerUp("bubble_flower", PowerState.BUBBLE, BUBBLE_FLOWER_BLOCK);
    public static final RegistryObject<Item> SUPER_LEAF = powerUp("super_leaf", PowerState.TANOOKI, SUPER_LEAF_BLOCK);
    public static final RegistryObject<Item> PROPELLER_MUSHROOM = powerUp("propeller_mushroom", PowerState.PROPELLER, PROPELLER_MUSHROOM_BLOCK);
    /**
     * WingCapItem's no-argument constructor serves directly as the supplier.
     */
    public static final RegistryObject<Item> WING_CAP = level(ITEMS.register("wing_cap", WingCapItem::new));
    public static final RegistryObject<Item> WARIO_CAP = level(ITEMS.register("wario_cap",
            () -> new MarioCapItem("wario_cap", Items.f_41874_)));
    public static final RegistryObject<Item> WALUIGI_CAP = level(ITEMS.register("waluigi_cap",
            () -> new MarioCapItem("waluigi_cap", Items.f_41933_)));
    /**
     * All three outfit pieces use one item class and are told apart only by the ArmorItem.Type
     * passed in.
     */
    public static final RegistryObject<Item> MARIO_GLOVES =
            level(ITEMS.register("mario_gloves", () -> new MarioOutfitItem(ArmorItem.Type.CHESTPLATE)));
    public static final RegistryObject<Item> MARIO_OVERALLS =
            level(ITEMS.register("mario_overalls", () -> new MarioOutfitItem(ArmorItem.Type.LEGGINGS)));
    public static final RegistryObject<Item> MARIO_BOOTS =
            level(ITEMS.register("mario_boots", () -> new MarioOutfitItem(ArmorItem.Type.BOOTS)));
    /**
     * Shares the bare properties and the -1.0f, 3600000.0f pair with TOAD_CHEST. Its
     * PushReaction.BLOCK keeps pistons from moving it, unlike the DESTROY reaction used on the
     * coin, flower and mushroom blocks.
     */
    public static final RegistryObject<Block> LOCKED_TOAD = block("locked_toad",
            () -> new LockedToadBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283818_)
                    .m_60913_(-1.0f, 3600000.0f).m_60918_(SoundType.f_56743_).m_222994_()
                    .m_278166_(PushReaction.BLOCK)));
    public static final RegistryObject<Block> TOAD_CHEST = block("toad_chest",
            () -> new ToadChestBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(-1.0f, 3600000.0f).m_60918_(SoundType.f_56736_).m_222994_()
                    .m_278166_(PushReaction.BLOCK)));
    /**
     * An anonymous Item subclass created inside the supplier, so the override applies only to this
     * registered item.
     */
    public static final RegistryObject<Item> MUSHROOM_KEY = level(ITEMS.register("mushroom_key",
            () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)) {
                @Override
                public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
                    tooltip.add(Component.m_237115_("item.alderen.mushroom_key.tooltip").m_130940_(ChatFormatting.GRAY));
                }
            }));
    /**
     * ICEBALL, BUBBLE_SHOT and FIREBALL skip level(), so they are registered but never listed in
     * the creative tab.
     */
    public static final RegistryObject<Item> ICEBALL = ITEMS.register("iceball", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BUBBLE_SHOT = ITEMS.register("bubble_shot", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> FIREBALL = ITEMS.register("fireball", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PIPE_LINKER =
            level(ITEMS.register("pipe_linker", () -> new PipeLinkerItem(new Item.Properties().m_41487_(1))));

    // --- block entities ----------------------------------------------------
    public static final RegistryObject<BlockEntityType<WarpPipeBlockEntity>> WARP_PIPE_BE =
            BLOCK_ENTITIES.register("warp_pipe", () -> BlockEntityType.Builder
                    .m_155273_(WarpPipeBlockEntity::new, WARP_PIPE.get()).m_58966_(null));
    /**
     * Each block entity type is tied to one block, fetched with get() inside the supplier. Blocks
     * are registered before block entity types, so the lookup succeeds then, whereas calling get()
     * during class initialization would not.
     */
    public static final RegistryObject<BlockEntityType<VolcanoLotusBlock.Ticker>> VOLCANO_LOTUS_BE =
            BLOCK_ENTITIES.register("volcano_lotus", () -> BlockEntityType.Builder
                    .m_155273_(VolcanoLotusBlock.Ticker::new, VOLCANO_LOTUS.get()).m_58966_(null));
    /**
     * QuestionBlockEntity is attached only to QUESTION_BLOCK; none of the other blocks here get a
     * block entity type from this class.
     */
    public static final RegistryObject<BlockEntityType<QuestionBlockEntity>> QUESTION_BLOCK_BE =
            BLOCK_ENTITIES.register("question_block", () -> BlockEntityType.Builder
                    .m_155273_(QuestionBlockEntity::new, QUESTION_BLOCK.get()).m_58966_(null));

    // --- creative tab ------------------------------------------------------
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.alderen"))
                    .m_257737_(() -> new ItemStack(ITEMS_BY_KIND.get(MushroomKind.SUPER).get()))
                    .m_257501_((params, output) -> {
                        // ITEMS_BY_KIND is an EnumMap, so mushrooms appear in MushroomKind
                        // declaration order. get() runs when the tab contents are built, after
                        // registration has finished.
                        ITEMS_BY_KIND.values().forEach(i -> output.m_246326_(i.get()));
                        // LEVEL_ITEMS holds items in the order level() was called during class
                        // initialization, which is the textual order of the fields above. A
                        // BlockItem from block() therefore sits at the position of its block's
                        // field.
                        LEVEL_ITEMS.forEach(i -> output.m_246326_(i.get()));
                    })
                    .m_257652_());

    /**
     * Registers the block, then registers a BlockItem under the same id whose supplier resolves b
     * lazily, and adds that item to LEVEL_ITEMS. The item's RegistryObject is not returned, so
     * other code reaches it only through the tab list or the item registry.
     */
    private static RegistryObject<Block> block(String id, Supplier<Block> factory) {
        RegistryObject<Block> b = BLOCKS.register(id, factory);
        level(ITEMS.register(id, () -> new BlockItem(b.get(), new Item.Properties())));
        return b;
    }

    /**
     * Uses the same properties as FIRE_FLOWER_BLOCK apart from the color and, like it, gets no
     * BlockItem; callers pair it with an item through powerUp().
     */
    private static RegistryObject<Block> powerUpBlock(String id, MapColor color) {
        return BLOCKS.register(id, () -> new FireFlowerBlock(BlockBehaviour.Properties.m_284310_()
                .m_284180_(color).m_60910_().m_60955_().m_60966_()
                .m_60918_(SoundType.f_56740_).m_278166_(PushReaction.DESTROY)));
    }

    /**
     * Wraps the item in level() so every power-up shows in the tab. The block RegistryObject is
     * dereferenced only inside the supplier, after blocks exist.
     */
    private static RegistryObject<Item> powerUp(String id, PowerState power, RegistryObject<Block> block) {
        return level(ITEMS.register(id, () -> new PowerUpItem(power, block.get(),
                new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE))));
    }

    /**
     * Appends to LEVEL_ITEMS and returns the same object, so it can wrap a registration inline. It
     * runs eagerly during class initialization, so LEVEL_ITEMS must be initialized before the
     * first field that calls it.
     */
    private static RegistryObject<Item> level(RegistryObject<Item> item) {
        LEVEL_ITEMS.add(item);
        return item;
    }

    /**
     * Delegates to block(), so each note block also gets a BlockItem and a tab entry; callers vary
     * only the color and the pitch.
     */
    private static RegistryObject<Block> noteBlock(String id, MapColor color, float pitch) {
        return block(id, () -> new MusicNoteBlock(solid(color).m_60913_(1.0f, 3.0f).m_60918_(SoundType.f_56736_), pitch));
    }

    /**
     * Starts from bare properties with the given color, then adds one flag and three state
     * predicates that ignore their state, level and position arguments and always return false.
     */
    private static BlockBehaviour.Properties see(MapColor color) {
        return BlockBehaviour.Properties.m_284310_().m_284180_(color).m_60955_()
                .m_60971_((s, l, p) -> false).m_60960_((s, l, p) -> false)
                .m_60924_((s, l, p) -> false);
    }

    /**
     * Adds to see() the 1.5f, 6.0f pair and the sound that QUESTION_BLOCK also uses.
     */
    private static BlockBehaviour.Properties onOff(MapColor color) {
        return see(color).m_60913_(1.5f, 6.0f).m_60918_(SoundType.f_56743_);
    }

    /**
     * Sets only the map color. Unlike see(), it leaves every other setting to the caller, which is
     * how the pipes and question blocks get their own numbers.
     */
    private static BlockBehaviour.Properties solid(MapColor color) {
        return BlockBehaviour.Properties.m_284310_().m_284180_(color);
    }

    /**
     * Every kind gets the same base settings: its own map color, a state function that returns 3
     * for any state, and the DESTROY push reaction. A kind whose spreads() is true gets one
     * further setting appended before the properties are returned.
     */
    private static BlockBehaviour.Properties mushroomProperties(MushroomKind kind) {
        BlockBehaviour.Properties props = BlockBehaviour.Properties.m_284310_()
                .m_284180_(kind.mapColor()).m_60910_().m_60966_()
                .m_60918_(SoundType.f_56711_)
                .m_60953_(state -> 3)
                .m_278166_(PushReaction.DESTROY);
        return kind.spreads() ? props.m_60977_() : props;
    }

    /**
     * Must be called with the mod event bus; until then none of the suppliers above run and every
     * RegistryObject stays empty. The registry events, not the order of these four calls, decide
     * when each register's suppliers run.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        TABS.register(modBus);
    }
}
