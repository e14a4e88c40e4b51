/*
 * Implements a bumpable block whose SPINNING state makes it passable. A bump that is not from
 * above sets SPINNING and schedules a tick SPIN_TICKS later; the tick handler then checks for
 * entities inside the block and either schedules itself again after 10 ticks or clears SPINNING. A
 * bump from above removes the block instead, and a bump while it is already spinning does nothing,
 * so a spin is never extended by bumping.
 */
package com.alderen.block;

import com.alderen.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A facing block that starts spinning when bumped and can be passed through while it spins. Bumped
 * from above, it breaks instead.
 */
public class RotatingBlock extends HorizontalDirectionalBlock implements Bumpable {
    public static final BooleanProperty SPINNING = BooleanProperty.m_61465_("spinning");

    /** How long a bump keeps the block spinning. */
    public static final int SPIN_TICKS = 160;

    public RotatingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north and is not spinning, so a placed block is solid until
        // bumped.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(SPINNING, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, SPINNING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public void bump(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player,
                     boolean fromAbove) {
        if (fromAbove) {
            // Hit from above, the block breaks without dropping anything.
            level.m_46953_(pos, false, player);
            return;
        }
        // Returning early here keeps a second bump from scheduling a second tick while one is
        // already pending.
        if (state.m_61143_(SPINNING)) return; // already spinning
        level.m_7731_(pos, state.m_61124_(SPINNING, true), 3);
        // 160 ticks is the minimum spin. If an entity stays inside until 25 ticks after that, the
        // checks run at 170, 180 and 190, and the block stops at 190.
        level.m_186460_(pos, this, SPIN_TICKS);
        level.m_5594_(null, pos, ModSounds.BUMP.get(), SoundSource.BLOCKS, 1.0F, 1.3F);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A stray tick that arrives while the block is not spinning is ignored.
        if (!state.m_61143_(SPINNING)) {
            return;
        }
        // Keep spinning while any entity is inside the block; stop once it is clear.
        if (!level.m_6443_(Entity.class, new AABB(pos), e -> !e.m_5833_()).isEmpty()) {
            // Checking again every 10 ticks keeps the block passable until the space is clear, so
            // the block never turns solid around an entity that is still inside it.
            level.m_186460_(pos, this, 10);
            return;
        }
        level.m_7731_(pos, state.m_61124_(SPINNING, false), 3);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The collision shape is empty while spinning and a full block otherwise.
        return state.m_61143_(SPINNING) ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // This second shape query always gives the empty shape, whether or not the block is
        // spinning.
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // Returns true only while the block is spinning.
        return state.m_61143_(SPINNING);
    }
}
