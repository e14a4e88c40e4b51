package com.alderen.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Bowser mine: any player (outside creative and spectator) who walks into an
 * armed mine sets off a small blast that hurts them and knocks them away. A
 * detonated mine disarms and re-arms by itself after a while, so it stays a
 * permanent trap.
 */
public class BowserMineBlock extends Block {
    /**
     * Saved as part of the block state, so a disarmed mine stays disarmed across reloads until its
     * scheduled tick fires.
     */
    public static final BooleanProperty ARMED = BooleanProperty.m_61465_("armed");
    /** Ticks a detonated mine stays off before re-arming. */
    public static final int REARM_TICKS = 600;
    /** Damage the blast deals a player, in half-hearts. */
    public static final float PLAYER_DAMAGE = 5.0f;
    private static final VoxelShape SHAPE = Block.m_49796_(2, 0, 2, 14, 12, 14);

    public BowserMineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New mines are placed armed.
        m_49959_(f_49792_.m_61090_().m_61124_(ARMED, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ARMED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only the server detonates; the client copy would otherwise play effects and move the
        // player a second time.
        if (!(level instanceof ServerLevel serverLevel) || !state.m_61143_(ARMED)) {
            return;
        }
        if (!(entity instanceof Player player) || player.m_7500_() || player.m_5833_()) {
            return;
        }
        // Detonate before hurting and launching so the disarm happens first and another touch in
        // the same tick finds the mine already off.
        detonate(serverLevel, pos);
        player.m_6469_(serverLevel.m_269111_().m_269036_(null, null), PLAYER_DAMAGE);
        // Unit vector from the block centre to the player; with the 0.8 factor, standing due east
        // gives an x speed of 0.8 and z of 0.
        Vec3 launch = player.m_20182_().m_82546_(Vec3.m_82512_(pos)).m_82541_();
        player.m_20334_(launch.f_82479_ * 0.8, 0.5, launch.f_82481_ * 0.8);
        // Marks the velocity change as needing to be sent to the client, which otherwise keeps
        // predicting its old motion.
        player.f_19864_ = true;
    }

    /** Explodes the mine at this position (if armed), disarming and scheduling a re-arm. */
    public static void detonate(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof BowserMineBlock) || !state.m_61143_(ARMED)) {
            return;
        }
        // Flag 3 updates neighbours and sends the change to clients.
        level.m_7731_(pos, state.m_61124_(ARMED, false), 3);
        // Re-arm comes from the block tick 600 ticks later (30 seconds at 20 ticks per second).
        level.m_186460_(pos, state.m_60734_(), REARM_TICKS);
        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 2.0f, 0.9f);
        level.m_8767_(ParticleTypes.f_123812_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123755_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 20, 0.6, 0.6, 0.6, 0.05);
    }

    /** Position of an armed mine inside the box, or null. */
    @Nullable
    public static BlockPos armedNear(Level level, AABB box) {
        // Corners are floored from the box, so every block the box touches is scanned, including
        // partial ones.
        for (BlockPos pos : BlockPos.m_121940_(
                BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_),
                BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_))) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof BowserMineBlock && state.m_61143_(ARMED)) {
                // Returns an immutable copy because the iterator reuses one mutable position for
                // every step.
                return pos.m_7949_();
            }
        }
        return null;
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A tick on an already armed mine changes nothing.
        if (!state.m_61143_(ARMED)) {
            level.m_7731_(pos, state.m_61124_(ARMED, true), 3);
        }
    }
}
