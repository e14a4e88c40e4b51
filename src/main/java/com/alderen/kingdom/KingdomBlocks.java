/*
 * Turns a declarative Entry into a Block. create first builds shared properties from the entry's
 * Mat (map color, hardness and resistance, sound, tool requirement) and its light level. It then
 * picks a block class by Kind and makes per-kind property changes such as m_60955_ or m_60910_.
 * Several kinds use the nested classes below, which add a facing property, smaller or offset
 * shapes, looser placement rules or bouncing. Tinting is not built into any block here:
 * Kind.tinted only marks the kinds that expect a color handler, and GRASS builds the same plain
 * Block as CUBE.
 */
package com.alderen.kingdom;

import com.alderen.block.PowBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Block factory for the kingdom's build palette: each entry's kind picks the block class and its
 * material supplies strength, sound and map color. */
public final class KingdomBlocks {

    /**
     * Chooses the block class in create; the material is chosen separately through Mat, so any
     * kind can be paired with any material.
     */
    public enum Kind {
        CUBE,           // full cube
        CUTOUT,         // full cube with see-through texture pixels
        BOUNCY,         // full cube that bounces entities
        LEAVES,         // cutout leaf-like block
        GRASS,          // full cube that tints to biome grass color
        PLANT,          // plant
        PLANT_TINTED,   // plant tinted to biome grass color
        PLANT_H,        // plant with horizontal facing
        CLIMB,          // thin climbing plant (tinted)
        LAMP,           // lamp with horizontal facing
        PILLAR,         // axis facing
        HORIZONTAL,     // horizontal facing
        DIRECTIONAL,    // free facing
        SLAB,
        STAIRS,
        WALL,
        FENCE,
        DOOR,
        TRAPDOOR,
        GATE,
        QUICKSAND,      // quicksand
        SPIKES,         // spikes
        FLUFF;          // cloud fluff

        /**
         * Only GRASS, PLANT_TINTED and CLIMB answer true. PLANT and PLANT_TINTED build the same
         * KingdomPlantBlock, and GRASS builds the same plain Block as CUBE, so this flag is their
         * only difference.
         */
        public boolean tinted() {
            return this == GRASS || this == PLANT_TINTED || this == CLIMB;
        }
    }

    /** Material table: {hardness, resistance, sound, mapColor, needsTool}. */
    public enum Mat {
        /**
         * Only STONE and METAL set needsTool, so only those two get m_60999_ in create.
         */
        STONE(1.5f, 6.0f, SoundType.f_56742_, MapColor.f_283743_, true),
        METAL(3.0f, 6.0f, SoundType.f_56743_, MapColor.f_283906_, true),
        GEM(1.5f, 1.5f, SoundType.f_154654_, MapColor.f_283832_, false),
        WOOD(2.0f, 3.0f, SoundType.f_56736_, MapColor.f_283750_, false),
        MUSHROOM(1.0f, 1.0f, SoundType.f_56736_, MapColor.f_283913_, false),
        DIRT(0.5f, 0.5f, SoundType.f_56739_, MapColor.f_283762_, false),
        GRASS(0.6f, 0.6f, SoundType.f_56740_, MapColor.f_283824_, false),
        SAND(0.5f, 0.5f, SoundType.f_56746_, MapColor.f_283761_, false),
        CLOUD(0.4f, 0.4f, SoundType.f_56745_, MapColor.f_283811_, false),
        WOOL(0.8f, 0.8f, SoundType.f_56745_, MapColor.f_283913_, false),
        LEAVES(0.2f, 0.2f, SoundType.f_56740_, MapColor.f_283915_, false),
        PLANT(0f, 0f, SoundType.f_56740_, MapColor.f_283915_, false);

        /**
         * hardness and resistance go together into m_60913_; PLANT's 0 for both gives blocks with
         * zero strength.
         */
        final float hardness, resistance;
        final SoundType sound;
        final MapColor color;
        final boolean needsTool;

        Mat(float hardness, float resistance, SoundType sound, MapColor color, boolean needsTool) {
            this.hardness = hardness;
            this.resistance = resistance;
            this.sound = sound;
            this.color = color;
            this.needsTool = needsTool;
        }
    }

    /**
     * light is applied only when above zero. box is read only for HORIZONTAL, as six values
     * {x0,y0,z0,x1,y1,z1} in 0 to 16 units authored for north. id is checked for the two pow names
     * and for a "dark" prefix on quicksand.
     */
    public record Entry(String id, Kind kind, Mat mat, int light, float[] box) {}

    private KingdomBlocks() {}

    @SuppressWarnings("deprecation")
    static Block create(Entry entry) {
        BlockBehaviour.Properties props = BlockBehaviour.Properties.m_284310_()
                .m_284180_(entry.mat.color)
                .m_60913_(entry.mat.hardness, entry.mat.resistance)
                .m_60918_(entry.mat.sound);
        if (entry.mat.needsTool) {
            props.m_60999_();
        }
        if (entry.light > 0) {
            // The light value is captured as a constant, so every state of the block gives the
            // same level.
            props.m_60953_(state -> entry.light);
        }
        // Pow blocks get their own block class.
        if (entry.id.equals("red_pow_block") || entry.id.equals("dark_red_pow_block")) {
            // This check runs before the kind switch, so either pow id gets PowBlock whatever kind
            // or box its entry names.
            return new PowBlock(props);
        }
        // The switch covers every Kind constant, so each entry that is not a pow block gets a
        // block from this expression.
        return switch (entry.kind) {
            case CUBE, GRASS -> new Block(props);
            case CUTOUT -> new Block(props.m_60955_().m_60971_((s, l, p) -> false));
            case BOUNCY -> new BouncyBlock(props);
            // Leaf-like blocks get no occlusion, plus false for both m_60960_ and m_60971_, and
            // m_278183_; the class itself is a plain Block.
            case LEAVES -> new Block(props.m_60955_()
                    .m_60960_((s, l, p) -> false)
                    .m_60971_((s, l, p) -> false)
                    .m_278183_());
            // plant() adds the plant properties, including the XZ offset that KingdomPlantBlock's
            // shape reads back through m_60824_.
            case PLANT, PLANT_TINTED -> new KingdomPlantBlock(plant(props));
            case PLANT_H -> new FacingPlantBlock(plant(props));
            case CLIMB -> new ClimbingPlantBlock(plant(props));
            case LAMP -> new FacingDecorBlock(props.m_60955_(), true);
            case PILLAR -> new RotatedPillarBlock(props);
            // Without a box this is a plain facing block. With a box, occlusion is turned off and
            // the box becomes a hitbox rotated for each facing.
            case HORIZONTAL -> entry.box == null
                    ? new FacingDecorBlock(props, false)
                    : new ShapedDecorBlock(props.m_60955_().m_60971_((s, l, p) -> false)
                            .m_60960_((s, l, p) -> false), entry.box);
            case DIRECTIONAL -> new AnyFacingDecorBlock(props);
            case SLAB -> new SlabBlock(props);
            // Stairs always take the default state of Blocks.f_50069_ as their base state,
            // whatever the entry's material.
            case STAIRS -> new StairBlock(Blocks.f_50069_::m_49966_, props);
            case WALL -> new WallBlock(props.m_280606_());
            case FENCE -> new FenceBlock(props);
            // Doors, trapdoors and gates use the fixed set types BlockSetType.f_271198_ and
            // WoodType.f_61830_, not anything taken from Mat.
            case DOOR -> new DoorBlock(props.m_60955_().m_278166_(PushReaction.DESTROY), BlockSetType.f_271198_);
            case TRAPDOOR -> new TrapDoorBlock(props.m_60955_(), BlockSetType.f_271198_);
            case GATE -> new FenceGateBlock(props, WoodType.f_61830_);
            // The second argument is true only for ids starting with "dark", for example
            // "dark_quicksand".
            case QUICKSAND -> new WorldBlocks.QuickSand(props.m_60910_(), entry.id.startsWith("dark"));
            case SPIKES -> new WorldBlocks.CorruptedSpikes(props.m_60910_().m_60955_().m_278166_(PushReaction.DESTROY));
            case FLUFF -> new WorldBlocks.Fluff(props.m_60910_().m_60955_()
                    .m_60960_((s, l, p) -> false).m_60971_((s, l, p) -> false)
                    .m_278166_(PushReaction.BLOCK));
        };
    }

    /**
     * Shared by the three plant kinds: m_60910_, m_60966_, m_60955_, an XZ random offset, and
     * DESTROY when pushed.
     */
    private static BlockBehaviour.Properties plant(BlockBehaviour.Properties props) {
        return props.m_60910_().m_60966_().m_60955_().m_222979_(BlockBehaviour.OffsetType.XZ)
                .m_278166_(PushReaction.DESTROY);
    }

    /** Kingdom plant: a bush that also stands on any sturdy top face, with a smaller shape. */
    static class KingdomPlantBlock extends BushBlock {
        /**
         * A 10 by 12 by 10 box centred on the block, in 0 to 16 units.
         */
        private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 12, 13);

        KingdomPlantBlock(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
            // A plant may stand on blocks in either of the two tags, or on any block whose top
            // face passes the m_60783_ test at that position.
            return state.m_204336_(BlockTags.f_144274_) || state.m_204336_(BlockTags.f_13029_)
                    || state.m_60783_(level, pos, Direction.UP);
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // Moves the fixed box by the state's XZ offset so the hitbox follows the drawn plant;
            // the Y offset is ignored.
            return SHAPE.m_83216_(state.m_60824_(level, pos).f_82479_, 0, state.m_60824_(level, pos).f_82481_);
        }
    }

    /** Kingdom plant that faces the placing player. */
    static class FacingPlantBlock extends KingdomPlantBlock {
        FacingPlantBlock(BlockBehaviour.Properties props) {
            super(props);
            // The facing property can be set here only because m_7926_ adds it to the state
            // definition; NORTH is the default until placement picks a facing.
            this.m_49959_(f_49792_.m_61090_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(HorizontalDirectionalBlock.f_54117_);
        }

        @Override
        public BlockState m_5573_(BlockPlaceContext context) {
            // Placement stores the opposite of the context's m_8125_ direction.
            return m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, context.m_8125_().m_122424_());
        }
    }

    /** Thin climbing plant that can be placed anywhere. */
    static class ClimbingPlantBlock extends Block {
        /**
         * An 8 by 16 by 8 column, the full block height.
         */
        private static final VoxelShape SHAPE = Block.m_49796_(4, 0, 4, 12, 16, 12);

        ClimbingPlantBlock(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPE;
        }

        @Override
        public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
            // Always true, so this block accepts any position with no support check.
            return true;
        }
    }

    /** Decor block facing the placing player; lamps use a narrower shape. */
    static class FacingDecorBlock extends HorizontalDirectionalBlock {
        /**
         * Lamp shape, a 10 by 16 by 10 column; blocks that are not lamps fall back to the
         * superclass shape.
         */
        private static final VoxelShape LAMP = Block.m_49796_(3, 0, 3, 13, 16, 13);

        private final boolean lamp;

        FacingDecorBlock(BlockBehaviour.Properties props, boolean lamp) {
            super(props);
            this.lamp = lamp;
            this.m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(f_54117_);
        }

        @Override
        public BlockState m_5573_(BlockPlaceContext context) {
            return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return lamp ? LAMP : super.m_5940_(state, level, pos, context);
        }
    }

    /** Horizontal decor with a per-facing hitbox. */
    static class ShapedDecorBlock extends FacingDecorBlock {
        /**
         * Four shapes, one for each horizontal facing, indexed by that facing's m_122416_ value
         * and filled once in the constructor.
         */
        private final VoxelShape[] shapes = new VoxelShape[4];

        ShapedDecorBlock(BlockBehaviour.Properties props, float[] box) {
            super(props, false);
            // The lookup in m_5940_ uses the same m_122416_ index, so every horizontal facing has
            // a slot filled here.
            for (Direction d : Direction.Plane.HORIZONTAL) {
                shapes[d.m_122416_()] = rotated(box, d);
            }
        }

        /** Rotates an {x0,y0,z0,x1,y1,z1} box authored for north to the given facing. */
        static VoxelShape rotated(float[] box, Direction facing) {
            double x0 = box[0], z0 = box[2], x1 = box[3], z1 = box[5];
            // Each turn maps (x0,x1,z0,z1) to (16-z1, 16-z0, x0, x1). The turn count is (m_122416_
            // + 2) % 4, so index 2 keeps the box, 3 turns it once, 0 twice and 1 three times.
            // Example box x 2..14, z 4..6: one turn gives x 10..12, z 2..14; two turns give x
            // 2..14, z 10..12.
            for (int i = 0; i < (facing.m_122416_() + 2) % 4; i++) {
                double nx0 = 16 - z1;
                double nx1 = 16 - z0;
                z0 = x0;
                z1 = x1;
                x0 = nx0;
                x1 = nx1;
            }
            // Y bounds are taken as authored, because turning about the vertical axis leaves them
            // unchanged.
            return Block.m_49796_(x0, box[1], z0, x1, box[4], z1);
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return shapes[state.m_61143_(f_54117_).m_122416_()];
        }
    }

    /** Free-facing directional block. */
    static class AnyFacingDecorBlock extends DirectionalBlock {
        AnyFacingDecorBlock(BlockBehaviour.Properties props) {
            super(props);
            this.m_49959_(f_49792_.m_61090_().m_61124_(f_52588_, Direction.NORTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(f_52588_);
        }

        @Override
        public BlockState m_5573_(BlockPlaceContext context) {
            // Unlike the horizontal blocks, this uses the context's m_7820_ direction, so up and
            // down facings are possible.
            return m_49966_().m_61124_(f_52588_, context.m_7820_().m_122424_());
        }
    }

    /** Bouncy block: cancels fall damage and bounces falling entities back up. */
    static class BouncyBlock extends Block {
        BouncyBlock(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float distance) {
            // When m_20162_ is true the entity gets the superclass behaviour; otherwise the fall
            // is passed on with a damage multiplier of 0.
            if (entity.m_20162_()) {
                super.m_142072_(level, state, pos, entity, distance);
            } else {
                entity.m_142535_(distance, 0, level.m_269111_().m_268989_());
            }
        }

        @Override
        public void m_5548_(BlockGetter level, Entity entity) {
            if (entity.m_20162_()) {
                super.m_5548_(level, entity);
                return;
            }
            Vec3 velocity = entity.m_20184_();
            // Only downward motion is reflected. The new upward speed is 1.05 times the fall speed
            // but at least 0.6: -0.4 becomes 0.6, and -1.0 becomes 1.05. Horizontal speed is kept.
            if (velocity.f_82480_ < 0) {
                entity.m_20334_(velocity.f_82479_, Math.max(-velocity.f_82480_ * 1.05, 0.6), velocity.f_82481_);
            }
        }
    }
}
