package com.alderen.entity;

import com.alderen.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

/**
 * Common base for the water-swimming Mario enemies: uses water movement only
 * while in water. Out of the water the regular land behaviour applies, so they
 * flop around on land and take damage after {@link #DRY_TICKS} out of water.
 */
public abstract class SwimmingEnemy extends MarioEnemy {

    /**
     * At 20 ticks per second, 300 ticks is the 15-second grace period.
     */
    public static final int DRY_TICKS = 300; // 15s grace on land

    private int dry;

    protected SwimmingEnemy(EntityType<? extends Monster> type, Level level,
            String idleAnim, String moveAnim, String deathAnim) {
        super(type, level, idleAnim, moveAnim, deathAnim);
        // Movement and look controls are replaced before any goals run, so water steering uses
        // smooth swimming.
        this.f_21342_ = new SmoothSwimmingMoveControl(this, 85, 10, 0.1F, 0.5F, false);
        this.f_21365_ = new SmoothSwimmingLookControl(this, 10);
        // A malus of 0 lets the pathfinder route through water without penalty.
        m_21441_(BlockPathTypes.WATER, 0.0F);
    }

    /** Shared spawn rule: water columns only, never in peaceful. */
    public static boolean checkWaterSpawn(EntityType<? extends Monster> type, LevelAccessor level,
            MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // The block at pos and the block above it must both be water, so spawns need a column at
        // least two blocks deep.
        return level.m_46791_() != Difficulty.PEACEFUL
                && level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                && level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_);
    }

    protected PathNavigation m_6037_(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    public boolean m_6040_() {
        return true;
    }

    public boolean m_6063_() {
        return false;
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // Swim physics apply only while in water and under AI control. Otherwise the vanilla land
        // travel runs, which gives the flopping.
        if (m_21515_() && m_20069_()) {
            m_19920_(m_6113_(), travelVector);
            m_6478_(MoverType.SELF, m_20184_());
            // Damps velocity by 10% each tick so swimming doesn't accelerate without limit.
            m_20256_(m_20184_().m_82490_(0.9));
            if (m_5448_() == null) {
                // Without a target, a slight downward drift keeps idle swimmers from floating to
                // the surface.
                m_20256_(m_20184_().m_82520_(0.0, -0.005, 0.0));
            }
        } else {
            super.m_7023_(travelVector);
        }
    }

    public int dryTicks() {
        return dry;
    }
    
    @Override
	public void m_8107_() {
		super.m_8107_();
	    if (!m_9236_().f_46443_ && m_6084_()) {
	        if (m_20072_()) {
	            // Any contact with water or rain resets the dry counter.
	            dry = 0;
	        } else {
	            dry++;
	            // After the grace period they take damage on land.
	            if (dry > DRY_TICKS && dry % 20 == 0) {
	                m_6469_(m_269291_().m_269483_(), 2.0F);
	            }
	            // Flop in place instead of just standing still.
	            if (flops() && m_20096_() && f_19796_.m_188503_(8) == 0) {
	                m_20256_(m_20184_().m_82520_(
	                        (f_19796_.m_188501_() * 2 - 1) * 0.05, 0.4,
	                        (f_19796_.m_188501_() * 2 - 1) * 0.05));
	                // The entity is marked airborne and its velocity is flagged for syncing, so
	                // clients see the hop at once.
	                m_6853_(false);
	                f_19812_ = true;
	                onFlop();
	            }
	        }
	    }
	}

    /** Whether this hops around on land. */
    protected boolean flops() {
        return true;
    }

    /** Hook for a land flop; plays the flop sound. */
    protected void onFlop() {
        m_9236_().m_5594_(null, m_20183_(), ModSounds.CHEEP_CHEEP_FLOP.get(),
                SoundSource.HOSTILE, 0.6F, 1.0F);
    }
}
