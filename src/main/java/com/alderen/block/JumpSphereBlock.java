/*
 * Single-use launcher with a charged flag. A charged sphere touched by a non-spectator living
 * entity whose box meets its 12-pixel cube sets that entity's vertical speed to a fixed value and
 * clears its fall distance. On the server it also drops the charge, schedules a tick
 * RECHARGE_TICKS later, and plays a sound with particles. That scheduled tick restores the charge.
 * Contact runs on both sides, but state changes happen only on the server.
 */
package com.alderen.block;

import com.alderen.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A jump sphere: a charged sphere launches a living entity touching it straight up and
 * consumes the charge, recharging on its own after {@link #RECHARGE_TICKS} ticks.
 */
public class JumpSphereBlock extends Block {
    public static final BooleanProperty CHARGED = BooleanProperty.m_61465_("charged");
    public static final double LAUNCH = 1.25;
    public static final int RECHARGE_TICKS = 100;

    /**
     * A cube from 2 to 14 pixels on each axis, centred in the block.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(2, 2, 2, 14, 14, 14);

    public JumpSphereBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New spheres start charged, so they launch on the first touch.
        m_49959_(f_49792_.m_61090_().m_61124_(CHARGED, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(CHARGED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // An uncharged sphere ignores contact until the scheduled recharge.
        if (!state.m_61143_(CHARGED)) return;
        if (!(entity instanceof LivingEntity) || entity.m_5833_()) return;
        // Only launch when the entity actually touches the sphere's bounds.
        if (!entity.m_20191_().m_82381_(SHAPE.m_83215_().m_82338_(pos))) return;

        Vec3 v = entity.m_20184_();
        // Horizontal speed grows by a fifth, e.g. 0.5 becomes 0.6, while the vertical speed is
        // replaced by 1.25 whatever the fall speed was.
        entity.m_20334_(v.f_82479_ * 1.2, LAUNCH, v.f_82481_ * 1.2);
        entity.m_183634_(); // clear the accumulated fall distance
        if (level instanceof ServerLevel server) {
            // Marks the entity so the server sends the changed velocity to clients.
            entity.f_19864_ = true; // sync the new velocity
            server.m_7731_(pos, state.m_61124_(CHARGED, false), 3);
            // After 100 ticks this block's scheduled tick recharges it.
            server.m_186460_(pos, this, RECHARGE_TICKS);
            server.m_5594_(null, pos, ModSounds.SPRING_BOUNCE_HIGH.get(), SoundSource.BLOCKS, 1.0F, 1.3F);
            server.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5, 12, 0.3, 0.3, 0.3, 0.08);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The tick only recharges an uncharged sphere; an already charged one stays silent.
        if (!state.m_61143_(CHARGED)) {
            level.m_7731_(pos, state.m_61124_(CHARGED, true), 3);
            level.m_5594_(null, pos, ModSounds.POWER_UP_SPAWN.get(), SoundSource.BLOCKS, 0.5F, 1.6F);
        }
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // Lets skylight pass down through the sphere.
        return true;
    }
}
