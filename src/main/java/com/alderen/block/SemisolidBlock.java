package com.alderen.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A semisolid platform: entities jump up through it from below and stand on its top. It collides
 * only with entities already fully above its top face, as a {@link OneWayWallBlock} facing up.
 */
public class SemisolidBlock extends Block {

    public SemisolidBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Non-entity contexts, and contexts with no entity, fall through to a full block.
        if (context instanceof EntityCollisionContext ec) {
            // The context may carry no entity, which is checked on the next line.
            Entity entity = ec.m_193113_();
            // Anything overlapping the block or below its top passes through.
            if (entity != null && !OneWayWallBlock.passed(Direction.UP, pos, entity.m_20191_())) {
                // An empty shape gives no collision from any side, so the entity moves freely
                // through the block.
                return Shapes.m_83040_();
            }
        }
        // Entities fully above the top face meet a full cube and stand on it.
        return Shapes.m_83144_();
    }

    /**
     * Light passes through whatever the entity position.
     */
    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // This check takes no entity, so unlike the collision shape it cannot vary with who is
        // above.
        return true;
    }
}
