/*
 * Fires a ring of spores at intervals while a player is nearby. Each placed block gets a Ticker
 * block entity that ticks only on the server. It waits out a cooldown and then looks for a nearby
 * player. If it finds one, it spends CHARGE_TICKS charging with particles and then calls shoot,
 * which spawns one spore per entry of SHOTS. The cooldown and charge fields in Ticker are the only
 * state kept between ticks.
 */
package com.alderen.block;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.entity.VolcanoSporeEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Volcano Lotus: after a short charge, shoots a ring of 8 spores whenever a
 * player (not in creative or spectator) is within {@value #RANGE} blocks.
 */
public class VolcanoLotusBlock extends Block implements EntityBlock {

    public static final double RANGE = 10.0;
    public static final int CHARGE_TICKS = 20;

    /**
     * Collision box inset one pixel on each side and 14 pixels tall.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 14, 15);
    // Horizontal (x, z) directions of the 8 spores in the ring.
    private static final double[][] SHOTS = {
            {0.5, 0.5}, {-0.5, 0.5}, {-0.5, -0.5}, {0.5, -0.5},
            {0.0, 0.65}, {0.0, -0.65}, {0.65, 0.0}, {-0.65, 0.0},
    };

    public VolcanoLotusBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new Ticker(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client or for any other block entity type, which is what makes
        // the cast to Ticker in the lambda hold.
        if (level.f_46443_ || type != ModRegistry.VOLCANO_LOTUS_BE.get()) return null;
        return (lvl, pos, st, be) -> ((Ticker) be).tick((ServerLevel) lvl, pos);
    }

    public static void shoot(ServerLevel level, BlockPos pos) {
        Vec3 origin = Vec3.m_82539_(pos).m_82520_(0.0, 0.7, 0.0);
        for (double[] s : SHOTS) {
            // Each spore gets velocity (x*0.5, 0.9, z*0.5). A diagonal entry such as {0.5, 0.5}
            // gives (0.25, 0.9, 0.25), about 0.35 sideways, and an axis entry such as {0.0, 0.65}
            // gives (0, 0.9, 0.325).
            VolcanoSporeEntity.spawn(ModEntities.VOLCANO_SPORE.get(), level, origin, new Vec3(s[0] * 0.5, 0.9, s[1] * 0.5));
        }
    }

    public static class Ticker extends BlockEntity {
        /**
         * The first player check comes 40 ticks after the block entity starts ticking; charge
         * stays 0 while idle.
         */
        private int cooldown = 40;
        private int charge;

        public Ticker(BlockPos pos, BlockState state) {
            super(ModRegistry.VOLCANO_LOTUS_BE.get(), pos, state);
        }

        void tick(ServerLevel level, BlockPos pos) {
            // While charging, the cooldown is not counted down, and the shot fires on the tick
            // that charge reaches 0.
            if (charge > 0) {
                level.m_8767_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8,
                        pos.m_123343_() + 0.5, 2, 0.1, 0.0, 0.1, 0.1);
                if (--charge == 0) {
                    VolcanoLotusBlock.shoot(level, pos);
                }
                return;
            }
            if (--cooldown > 0) return;
            // The next wait (80 to 119 ticks) is set before the player search, so an empty area
            // also waits the full time. Trace: a check at tick T finds a player, the shot comes at
            // T+20, a cooldown of 80 runs out at T+100, and the next shot comes at T+120.
            cooldown = 80 + level.f_46441_.m_188503_(40);

            Vec3 c = Vec3.m_82512_(pos);
            if (level.m_5788_(c.f_82479_, c.f_82480_, c.f_82481_, RANGE, EntitySelector.f_20406_) == null) return;

            charge = CHARGE_TICKS;
            level.m_5594_(null, pos, ModSounds.VOLCANO_LOTUS_SHOOT.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
        }
    }
}
