package com.alderen.kingdom;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Blocks for the realms and surface landmarks. */
public final class WorldBlocks {

    private WorldBlocks() {
    }

    /** Quicksand: drags and sinks anything inside it, letting it climb out against a wall. Living
     *  entities get mining fatigue, blindness once their head is under, and the deadly variant
     *  pulls harder and also hurts them while submerged. */
    public static class QuickSand extends Block {

        private final boolean deadly;

        public QuickSand(BlockBehaviour.Properties p, boolean deadly) {
            super(p);
            this.deadly = deadly;
        }

        public boolean deadly() {
            return deadly;
        }

        @Override
        public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
            Vec3 v = entity.m_20184_();
            // Pushing against a wall lifts the entity at 0.18 per tick so it can climb out;
            // otherwise the deadly variant sinks at a steady 0.05 and the normal one takes at
            // least 0.01 downward.
            double y = entity.f_19862_ ? 0.18
                    : (deadly ? -0.05 : Math.min(v.f_82480_, -0.01));
            // Horizontal speed keeps 90% per tick, or 50% in the deadly variant.
            double drag = deadly ? 0.5 : 0.9;
            entity.m_20334_(v.f_82479_ * drag, y, v.f_82481_ * drag);
            // Sinking never builds up fall damage.
            entity.m_183634_();
            if (level.f_46443_ || !(entity instanceof LivingEntity l)) return;
            // Three ticks of fatigue last only while the entity keeps touching the block.
            l.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 3, 0, false, false));
            // Head is under when the entity is centred in this block and its top is below the block's top.
            boolean headUnder = Math.abs(entity.m_20185_() - (pos.m_123341_() + 0.5)) <= 0.5
                    && Math.abs(entity.m_20189_() - (pos.m_123343_() + 0.5)) <= 0.5
                    && entity.m_20186_() + entity.m_20206_() - 0.18 <= pos.m_123342_() + 1;
            if (!headUnder) return;
            l.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 30, 0, false, false));
            if (deadly) {
                // Damage is applied every tick the entity is inside, but its hurt cooldown limits
                // how often it lands.
                l.m_6469_(level.m_269111_().m_269318_(), 3.0f);
            }
        }

        @Override
        public BlockPathTypes getBlockPathType(BlockState state, BlockGetter world, BlockPos pos,
                                               @Nullable Mob mob) {
            // Pathfinders treat quicksand as open ground, so mobs walk into it.
            return BlockPathTypes.WALKABLE;
        }
    }

    /** Corrupted-dimension hazard: a 15/16-tall block that needs a sturdy floor beneath it and
     *  hurts and slows players (outside creative and spectator) that walk into it. */
    public static class CorruptedSpikes extends Block {

        /**
         * 15 pixels tall, not a full block, so entities stand inside it and entityInside fires.
         */
        private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 15, 16);

        public CorruptedSpikes(BlockBehaviour.Properties p) {
            super(p);
        }

        @Override public VoxelShape m_5940_(BlockState s, BlockGetter w, BlockPos p, CollisionContext c) { return SHAPE; }

        @Override
        public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
            return level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP);
        }

        @Override
        public BlockState m_7417_(BlockState state, Direction dir, BlockState n, LevelAccessor level,
                                      BlockPos pos, BlockPos np) {
            // Only a change below is checked; losing its floor turns the spikes into air.
            return dir == Direction.DOWN && !m_7898_(state, level, pos)
                    ? Blocks.f_50016_.m_49966_()
                    : super.m_7417_(state, dir, n, level, pos, np);
        }

        @Override
        public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
            if (!level.f_46443_ && entity instanceof Player p
                    && !p.m_7500_() && !p.m_5833_()) {
                // Slowness follows only a hit that landed, so it does not stack while the player
                // is hurt-immune.
                if (p.m_6469_(level.m_269111_().m_269325_(), 4.0f)) {
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                }
            }
        }

        @Override
        public BlockPathTypes getBlockPathType(BlockState state, BlockGetter world, BlockPos pos,
                                               @Nullable Mob mob) {
            // Mobs path around the spikes even though they only hurt players.
            return BlockPathTypes.DAMAGE_OTHER;
        }
    }

    /** World 2 fluff: faces between neighbouring fluff blocks are not rendered. */
    public static class Fluff extends Block {

        public Fluff(BlockBehaviour.Properties p) {
            super(p);
        }

        @Override
        public boolean m_6104_(BlockState state, BlockState adjacent, Direction side) {
            // Fluff faces against fluff are culled, so a mass of fluff renders only its outer
            // surface.
            return adjacent.m_60713_(this) || super.m_6104_(state, adjacent, side);
        }

        /** No visual shape, so the block does not darken or occlude like a full cube. */
        @Override
        public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos,
                                         CollisionContext context) {
            return Shapes.m_83040_();
        }
    }

}
