package com.alderen.entity;

import com.alderen.ModSounds;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Thwomp: a falling block trap that waits for a player to pass beneath, then
 * drops and crushes what is under it. After landing it rises back to its spot.
 *
 * <p>The pose is {@code idle} while hovering and {@code fall_prepare} while
 * falling.
 */
public class ThwompEntity extends GeoObjectEntity {

    private enum State { IDLE, FALLING, LANDED, RISING }

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.Thwomp.idle");
    private static final RawAnimation ANGRY = RawAnimation.begin().thenLoop("animation.Thwomp.fall_prepare");

    private static final double DETECT_DEPTH = 16.0; // how far below it watches for a player
    private static final float CRUSH_DAMAGE = 12.0F;

    private State state = State.IDLE;
    /**
     * NaN means "not yet recorded"; the first server tick records the current Y.
     */
    private double homeY = Double.NaN; // remembered so it returns to its hover spot
    private int timer; // landed-rest / idle cooldown ticks

    public ThwompEntity(EntityType<?> type, Level level) {
        super(type, level);
        // No gravity, so the Thwomp hovers and its fall speed comes only from the FALLING state.
        this.m_20242_(true);
    }

    protected void m_8097_() {
        // Single-pose entity: no synced fields needed.
    }

    @Override
    protected RawAnimation currentAnimation() {
        // The angry pose comes from client-visible downward velocity, because the state field
        // isn't synced.
        return this.m_20184_().f_82480_ < -0.01 ? ANGRY : IDLE;
    }

    @Override
    public boolean isBoneHidden(String bone) {
        // Hide the extra face bones.
        return bone.equals("face2") || bone.equals("face3") || bone.equals("face4");
    }

    @Override
    public boolean m_6087_() {
    	// Selectable by crosshair and attacks until removed.
    	return !this.m_213877_();
    }

    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        // This must run before the switch, so RISING always has a target height.
        if (Double.isNaN(homeY)) homeY = this.m_20186_();
        if (timer > 0) timer--;

        switch (state) {
            case IDLE -> {
                this.m_20256_(Vec3.f_82478_);
                if (timer == 0 && playerBelow()) {
                	state = State.FALLING;
                	this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.THWOMP_READY.get(),
                            SoundSource.HOSTILE, 1.0F, 1.0F);
                }
            }
            case FALLING -> {
            	// Each tick adds 0.15 of downward speed, capped at 1.4 blocks per tick.
            	double vy = Math.max(this.m_20184_().f_82480_ - 0.15, -1.4);
                this.m_20334_(0, vy, 0);
            	this.m_6478_(MoverType.SELF, this.m_20184_());
                // Crushing happens every falling tick, not only on impact.
                crush();
                // A horizontal collision also counts as landing, so hitting a wall mid-fall stops
                // the drop.
                if (this.f_19863_ || this.m_20096_()) {
                    land();
                }
            }
            case LANDED -> {
                this.m_20256_(Vec3.f_82478_);
                if (timer == 0) {
                	state = State.RISING;
                }
            }
            case RISING -> {
                this.m_20334_(0, 0.08, 0);
            	this.m_6478_(MoverType.SELF, this.m_20184_());
                // If the Thwomp is blocked while rising, it snaps to homeY anyway and may end up
                // inside a block.
                if (this.m_20186_() >= homeY || this.f_19863_) {
                    this.m_6034_(this.m_20185_(), homeY, this.m_20189_());
                    this.m_20256_(Vec3.f_82478_);
                    state = State.IDLE;
                    timer = 20; // brief pause before it can fall again
                }
            }
        }
    }

    /** True when a non-creative, non-spectator player below has a clear line up to it. */
    private boolean playerBelow() {
        // The zone is the body widened 0.3 on each side and stretched 16 blocks down; its top edge
        // is unchanged.
        AABB zone = this.m_20191_().m_82377_(0.3, 0, 0.3).m_82363_(0, -DETECT_DEPTH, 0);
        for (Player p : this.m_9236_().m_6443_(Player.class, zone,
                pl -> !pl.m_7500_() && !pl.m_5833_())) {
        	Vec3 from = new Vec3(this.m_20185_(), this.m_20186_() - 0.1, this.m_20189_());
            HitResult r = this.m_9236_().m_45547_(new ClipContext(from, p.m_146892_(),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // A player counts only when nothing solid lies between the Thwomp and their eyes.
            // Fluids are ignored.
            if(r.m_6662_() == HitResult.Type.MISS) return true;
        }
        return false;
    }

    /** Damage living entities that overlap the body and sit lower than it. */
    private void crush() {
    	for (LivingEntity target : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(0.05))) {
			// Only entities whose feet are lower than the Thwomp's are hurt, so a player standing
			// on top is spared.
			if (target.m_20186_() < this.m_20186_()) {
    				target.m_6469_(this.m_269291_().m_269564_(this), CRUSH_DAMAGE);
			}
		}
    }

    private void land() {
    	crush();
    	state = State.LANDED;
        timer = 25; // brief rest before rising
        this.m_20256_(Vec3.f_82478_);
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.THWOMP_FALL.get(),
                SoundSource.HOSTILE, 1.5F, 1.0F);
        if (this.m_9236_() instanceof ServerLevel sl) {
            BlockState under = this.m_9236_().m_8055_(this.m_20183_().m_7495_());
            if (!under.m_60795_()) {
                sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, under),
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), 40, this.m_20205_() / 2.0F, 0.1, this.m_20205_() / 2.0F, 0.2);
            }
        }
    }

    public boolean m_5829_() {
        return true; // solid for other entities
    }

    protected void m_7380_(CompoundTag tag) {
        // HomeY is saved only once it is known; if it is absent on load, the position at the next
        // tick is used.
        if (!Double.isNaN(homeY)) tag.m_128347_("HomeY", homeY);
        tag.m_128405_("State", state.ordinal());
        tag.m_128405_("Timer", timer);
    }

    protected void m_7378_(CompoundTag tag) {
        homeY = tag.m_128441_("HomeY") ? tag.m_128459_("HomeY") : Double.NaN;
        state = State.values()[tag.m_128451_("State")];
        timer = tag.m_128451_("Timer");
    }
}
