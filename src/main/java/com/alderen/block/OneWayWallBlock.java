package com.alderen.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A wall that lets entities through from behind but not back from its facing side. An entity that
 * is already fully on the facing side (or, for a horizontal facing, fully above or below the block)
 * collides with a full block; any other entity passes through.
 */
public class OneWayWallBlock extends DirectionalBlock {
    /** Tolerance for comparing box edges against the block's faces. */
    private static final double EPS = 1.0E-4;

    /**
     * The default state faces north; placement always overrides it with the direction the placing
     * player was looking.
     */
    public OneWayWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_52588_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52588_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_52588_, context.m_7820_());
    }

    /** True when the box lies entirely beyond the block on its facing side. */
    public static boolean passed(Direction facing, BlockPos pos, AABB box) {
        // For horizontal walls, boxes fully above or below the block count as outside too.
        if (facing.m_122434_().m_122479_()
                && (box.f_82289_ >= pos.m_123342_() + 1 - EPS || box.f_82292_ <= pos.m_123342_() + EPS)) {
            // Boxes whose bottom is at or above the top face, or whose top is at or below the
            // bottom face, never overlap the wall vertically, so they pass.
            return true;
        }
        // EPS lets a box resting exactly on a face count as past it. For a wall at x=10 facing
        // east, a box with minX 10.99995 counts as past, since 10.99995 is at least 11 - 0.0001.
        return switch (facing) {
            case EAST -> box.f_82288_ >= pos.m_123341_() + 1 - EPS;
            case WEST -> box.f_82291_ <= pos.m_123341_() + EPS;
            case SOUTH -> box.f_82290_ >= pos.m_123343_() + 1 - EPS;
            case NORTH -> box.f_82293_ <= pos.m_123343_() + EPS;
            case UP -> box.f_82289_ >= pos.m_123342_() + 1 - EPS;
            case DOWN -> box.f_82292_ <= pos.m_123342_() + EPS;
        };
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Non-entity contexts, and contexts with no entity, fall through to an empty shape.
        if (context instanceof EntityCollisionContext ec) {
            Entity entity = ec.m_193113_();
            // Only entities already fully on the facing side are blocked; anything overlapping or
            // behind the wall passes through.
            if (entity != null && !passed(state.m_61143_(f_52588_), pos, entity.m_20191_())) {
                return Shapes.m_83040_();
            }
        }
        return Shapes.m_83144_();
    }

    /**
     * The outline shape stays a full block whatever the collision, so the wall can still be
     * targeted and broken.
     */
    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /**
     * Light passes through whatever the entity position.
     */
    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }
}
