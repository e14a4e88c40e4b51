/*
 * Horizontal-facing block that launches entities in its facing direction, reached by two paths.
 * The sneak hooks play a load sound when sneaking starts and launch the player once sneakTicks
 * have passed. A neighbour update that turns redstone power on launches every non-spectator entity
 * in the half-block space above. Both paths share launch, which sets velocity, clears fall damage
 * and plays the blast effects.
 */
package com.alderen.block;

import com.alderen.ModSounds;
import com.alderen.core.PowerData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;

/**
 * Cannon: sneaking on it for a moment loads it with a sound, then fires the
 * player forward and upward. A rising redstone signal fires every
 * non-spectator entity standing on top.
 */
public class CannonBlock extends HorizontalDirectionalBlock implements SneakInteractable {
    /**
     * Remembers the last seen redstone state, so only a rising edge fires and a steady signal does
     * not refire.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    /** Horizontal launch speed of the blast. */
    private static final double FORWARD = 1.5;
    /** Vertical speed of the blast. */
    private static final double UP = 1.2;

    public CannonBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, POWERED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the placer's horizontal look direction, so the cannon shoots the way the
        // placer was looking.
        return m_49966_().m_61124_(f_54117_, context.m_8125_());
    }

    @Override
    public int sneakTicks() {
        // Fixed sneak duration in ticks for every cannon state.
        return 15;
    }

    @Override
    public boolean acceptsFromAbove(BlockState state) {
        return true;
    }

    @Override
    public void onSneakStart(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state) {
        level.m_5594_(null, pos, ModSounds.CANNON_LOAD.get(), SoundSource.BLOCKS, 1f, 1f);
    }

    @Override
    public void onSneakComplete(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state) {
        launch(level, pos, state, player);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block,
            BlockPos fromPos, boolean moving) {
        // Compared against the stored POWERED; an unchanged signal returns early, so repeated
        // neighbour updates while powered do nothing.
        boolean signal = level.m_276867_(pos);
        if (signal == state.m_61143_(POWERED)) {
            return;
        }
        level.m_7731_(pos, state.m_61124_(POWERED, signal), 3);
        if (signal && level instanceof ServerLevel serverLevel) {
            // Covers the one block column directly on top, from y+1 to y+1.5, so only entities
            // standing on the cannon are caught.
            AABB trigger = new AABB(pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_(),
                    pos.m_123341_() + 1, pos.m_123342_() + 1.5, pos.m_123343_() + 1);
            for (Entity entity : serverLevel.m_6249_(null, trigger,
                    entity -> !entity.m_5833_())) {
                launch(serverLevel, pos, state, entity);
            }
        }
    }

    private static void launch(ServerLevel level, BlockPos pos, BlockState state, Entity entity) {
        Direction facing = state.m_61143_(f_54117_);
        // Facing steps are -1, 0 or 1 per axis, e.g. EAST gives velocity (1.5, 1.2, 0) and NORTH
        // gives (0, 1.2, -1.5).
        entity.m_20334_(facing.m_122429_() * FORWARD, UP, facing.m_122431_() * FORWARD);
        // Flags the velocity change so it is sent to the client; without it a player would not
        // move.
        entity.f_19864_ = true;
        // Clears fall distance built up before the blast.
        entity.m_183634_();
        if (entity instanceof ServerPlayer blasted) {
            // Players also get the no-fall flag from PowerData, so the landing after the arc does
            // not hurt.
            PowerData.setNoFall(blasted, true);
        }
        level.m_5594_(null, pos, ModSounds.CANNON_BLAST.get(), SoundSource.BLOCKS, 1f, 1f);
        // UP doubles as the particle height, placing the smoke 1.2 blocks above the base.
        level.m_8767_(ParticleTypes.f_123813_, pos.m_123341_() + 0.5, pos.m_123342_() + UP, pos.m_123343_() + 0.5,
                3, 0.3, 0.2, 0.3, 0.0);
    }
}
