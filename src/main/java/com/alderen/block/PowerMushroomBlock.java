/*
 * Defines a bush block for one mushroom kind. It builds its outline once from that kind's model
 * scale, stays only on a block whose top face passes m_60783_, and spreads on random ticks.
 * Placement, rotation and mirroring all act on FACING. The random tick goes through a 1-in-100
 * gate, then a population cap over a 9 by 3 by 9 box, then a short random walk that picks where a
 * copy is placed.
 */
package com.alderen.block;

import com.alderen.core.MushroomKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A placed power mushroom of one {@link MushroomKind}. Its outline is scaled by the kind's model
 * scale, it needs a sturdy top face below it, and it slowly spreads to nearby spots in low light.
 */
public class PowerMushroomBlock extends BushBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    private final MushroomKind kind;
    private final VoxelShape shape;

    public PowerMushroomBlock(MushroomKind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
        // The kind is fixed per block, so the shape is built once here and shared by every state;
        // FACING therefore never turns the outline.
        this.shape = buildShape(kind.modelScale());
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    /**
     * The outline is the union of a narrow stem box and a wider cap box stacked on it.
     */
    private static VoxelShape buildShape(float s) {
        return Shapes.m_83110_(
                scaledBox(5, 0, 5, 11, 6, 11, s),   // stem
                scaledBox(2, 6, 2, 14, 13, 14, s)); // cap
    }

    /** A box in pixel units, scaled horizontally about the block centre and vertically from the bottom by {@code s}. */
    private static VoxelShape scaledBox(double x1, double y1, double z1,
                                        double x2, double y2, double z2, float s) {
        // For example, with s = 0.5 the cap's x1 = 2 maps to 8 + (2 - 8) * 0.5 = 5 and x2 = 14
        // maps to 11, while y runs from 3 to 6.5. The whole mushroom shrinks toward the centre of
        // the bottom face.
        return Block.m_49796_(8 + (x1 - 8) * s, y1 * s, 8 + (z1 - 8) * s,
                8 + (x2 - 8) * s, y2 * s, 8 + (z2 - 8) * s);
    }

    public MushroomKind kind() {
        return kind;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        // Receives the state of the block below, not the mushroom itself, and accepts it only if
        // its upward face passes m_60783_.
        return state.m_60783_(level, pos, Direction.UP);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // Survival depends only on the block directly below; light and the mushroom's own state
        // play no part here.
        return m_6266_(level.m_8055_(below), level, below);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only about 1 in 100 random ticks go any further.
        if (random.m_188503_(100) != 0) return;
        // Cap the local population.
        int budget = 3;
        // The inclusive box covers 9 * 3 * 9 = 243 positions, including this one. The budget runs
        // out on the third matching block, so this block plus two more of the same block nearby
        // stop the spread.
        for (BlockPos p : BlockPos.m_121940_(
                pos.m_7918_(-4, -1, -4), pos.m_7918_(4, 1, 4))) {
            if (level.m_8055_(p).m_60713_(this) && --budget <= 0) return;
        }
        // Random walk of a few steps through free spots to pick the target.
        BlockPos target = pos.m_7918_(random.m_188503_(3) - 1,
                random.m_188503_(2) - random.m_188503_(2), random.m_188503_(3) - 1);
        // Each step moves the walk only if the current target is free and the mushroom could stand
        // there; a new target is always drawn around the latest accepted position. The y offset is
        // nextInt(2) - nextInt(2), so 0 comes up half the time and -1 or +1 a quarter each.
        for (int i = 0; i < 4; i++) {
            if (level.m_46859_(target) && state.m_60710_(level, target)) {
                // A rejected target leaves pos unchanged, so the next draw is made around the same
                // spot again.
                pos = target;
            }
            target = pos.m_7918_(random.m_188503_(3) - 1,
                    random.m_188503_(2) - random.m_188503_(2), random.m_188503_(3) - 1);
        }
        // Only spread into dim spots.
        if (level.m_46859_(target) && state.m_60710_(level, target)
                && level.m_45524_(target, 0) < 13)
            level.m_7731_(target,
                    state.m_61124_(FACING, Direction.Plane.HORIZONTAL.m_235690_(random)), 2);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation only remaps FACING; the outline is the same in every orientation.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring goes through the state's own m_60717_, using the rotation that the mirror
        // gives for the current FACING.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
