package com.alderen.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A coloured ON/OFF block. Its "red" state is keyed to the shared ON/OFF
 * toggle ({@link OnOffSwitchBlock}'s ON position); flipping the switch swaps
 * which colour is solid. Solid blocks stop movement, inactive blocks have
 * no collision.
 */
public class OnOffBlock extends Block {
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    private final boolean red;

    public OnOffBlock(BlockBehaviour.Properties properties, boolean red) {
        super(properties);
        this.red = red;
        // Red blocks start active and blue inactive, matching a switch's default ON.
        m_49959_(f_49792_.m_61090_().m_61124_(ACTIVE, red));
    }

    public boolean red() {
        return red;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Active blocks are full cubes; inactive ones have no collision at all.
        return state.m_61143_(ACTIVE) ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // Light passes only through inactive blocks.
        return !state.m_61143_(ACTIVE);
    }

    /** Full shade brightness while inactive. */
    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // Inactive blocks render at full brightness instead of the parent's shading.
        return state.m_61143_(ACTIVE) ? super.m_7749_(state, level, pos) : 1.0F;
    }
}
