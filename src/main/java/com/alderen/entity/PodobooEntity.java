package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Podoboo — a lava fireball.  It floats in lava and, after a wait, plays
 * a "prepare" telegraph and leaps out toward its target, burning whatever
 * it touches.  Water kills it; stranded on the ground it slowly takes
 * damage.  Stomping it hurts the player and sets them on fire.
 */
public class PodobooEntity extends MarioEnemy implements RenderEffects {

    /** Ticks the "prepare" telegraph plays before the jump. */
    public static final int PREPARE_TICKS = 15;

    /** Ticks stranded on the ground before it starts taking damage. */
    public static final int STRANDED_TICKS = 100;

    /** Ticks in lava until the next leap. */
    private int waitTicks = 40;

    /** Prepare-telegraph countdown; {@code -1} when not about to jump. */
    private int prepareIn = -1;

    /** Ticks spent stranded on the ground. */
    private int stranded;

    /** Contact-damage cooldown. */
    private int touchCooldown;

    /**
     * Tracks whether it was in lava last tick, so the fall sound plays only on the tick it
     * re-enters. Starts true so a mob spawned in lava makes no splash.
     */
    private boolean wasInLava = true;

    /** Grace ticks after jumping, so the launch isn't instantly undone. */
    private int airborne;

    public PodobooEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.podoboo.idle",
                "animation.podoboo.idle", "animation.podoboo.idle");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    /** Spawnable in lava outside of peaceful difficulty. */
    public static boolean checkLavaSpawn(EntityType<? extends Monster> type,
                                         LevelAccessor level,
                                         MobSpawnType reason, BlockPos pos,
                                         RandomSource random) {
        return level.m_46791_() != Difficulty.PEACEFUL
                && level.m_6425_(pos).m_205070_(FluidTags.f_13132_);
    }

    @Override
    protected void m_8099_() {
        addPlayerTargeting();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // All of the fluid, bobbing and stranding logic below runs only on the server and only
        // while alive.
        if (m_9236_().f_46443_ || !m_6084_()) {
            return;
        }
        if (m_20069_()) {
            // Water is fatal.
            m_9236_().m_5594_(null, m_20183_(),
                    SoundEvents.f_11937_, SoundSource.HOSTILE, 1.0F, 1.0F);
            // Ten times max health, so the one hit always kills, whatever armour or resistance
            // applies.
            m_6469_(m_269291_().m_269063_(), m_21233_() * 10.0F);
            return;
        }
        if (airborne > 0) {
            airborne--;
        }
        // Splash sound when landing back in lava.
        if (m_20077_() && !wasInLava) {
            m_9236_().m_5594_(null, m_20183_(),
                    ModSounds.PODOBOO_FALL.get(), SoundSource.HOSTILE, 0.8f, 1.0f);
        }
        // Updated after the splash check, because that check compares the current tick against the
        // previous one.
        wasInLava = m_20077_();
        if (m_20077_()) {
            stranded = 0;
            Vec3 motion = m_20184_();
            // Bobbing is held off while the prepare telegraph runs and for the airborne grace
            // ticks, or it would cancel the launch velocity.
            if (prepareIn < 0 && airborne == 0) {
                // Bob near the lava surface with horizontal drag.
                m_20334_(motion.f_82479_ * 0.5,
                        m_204029_(FluidTags.f_13132_) ? 0.05 : -0.02,
                        motion.f_82481_ * 0.5);
            }
        } else if (m_20096_() && ++stranded > STRANDED_TICKS
                && stranded % 10 == 0) {
            // Counting starts at 1 when it first leaves lava, so the first hit lands at tick 110
            // and then every 10 ticks after that. Each hit deals 2.0 damage.
            m_6469_(m_269291_().m_269264_(), 2.0F);
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (touchCooldown > 0) {
            touchCooldown--;
        }
        LivingEntity target = m_5448_();
        if (prepareIn > 0) {
            // The leap fires on the tick the countdown reaches 0, so PREPARE_TICKS (15) ticks
            // after the telegraph starts. The target can be null here.
            if (--prepareIn == 0) {
                leap(target);
            }
        } else if (m_20077_() && --waitTicks <= 0) {
            prepareIn = PREPARE_TICKS;
            playAction("prepare");
            m_9236_().m_5594_(null, m_20183_(),
                    ModSounds.PODOBOO_PREPARE.get(),
                    SoundSource.HOSTILE, 0.8f, 1.0f);
        }
        // Contact damage that also sets the target on fire.
        if (target != null && touchCooldown == 0
                && m_20191_().m_82400_(0.1).m_82381_(target.m_20191_())) {
            // Calls the parent attack directly, because this class's own m_7327_ always returns
            // false. Fire is applied only when the hit lands.
            if (super.m_7327_(target)) {
                target.m_20254_(4);
            }
            // The cooldown is reset whether or not the hit landed, so contact is tried at most
            // once every 15 ticks.
            touchCooldown = 15;
        }
    }

    /**
     * Launches out of the lava, drifting toward a nearby target and
     * rising higher when the target stands above.
     */
    public void leap(LivingEntity target) {
        prepareIn = -1;
        // The next wait is a random 40 to 99 ticks.
        waitTicks = 40 + f_19796_.m_188503_(60);
        Vec3 drift = Vec3.f_82478_;
        if (target != null) {
            Vec3 toward = new Vec3(target.m_20185_() - m_20185_(), 0.0,
                    target.m_20189_() - m_20189_());
            // Only drift toward targets that are close.
            if (toward.m_82553_() < 6.0) {
                // Horizontal distance is scaled by 0.06. For example, a target 5 blocks away gives
                // a drift of 0.3.
                drift = toward.m_82490_(0.06);
            }
        }
        // Extra height for targets above, capped.
        double rise = target != null
                ? Math.min(1.3, 0.8 + Math.max(0.0, target.m_20186_() - m_20186_()) * 0.08)
                : 0.8;
        m_20334_(drift.f_82479_, rise, drift.f_82481_);
        f_19812_ = true;
        // Gives 10 grace ticks of no bobbing, so the lava drag doesn't kill the jump.
        airborne = 10;
        playAction("jump");
        m_9236_().m_5594_(null, m_20183_(),
                ModSounds.PODOBOO_JUMP.get(),
                SoundSource.HOSTILE, 1.0f, 1.0f);
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123756_, m_20185_(), m_20186_() + 0.3,
                    m_20189_(), 6, 0.3, 0.1, 0.3, 0.0);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client side only: a particle every third tick.
        if (m_9236_().f_46443_ && f_19797_ % 3 == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123744_,
                    m_20208_(0.4), m_20186_() + m_20206_() * 0.5,
                    m_20262_(0.4), 0.0, 0.02, 0.0);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Damage is dealt only by the contact check in m_8024_.
        return false;
    }

    @Override
    public boolean glows() {
        return true;
    }

    // ---- Stomping ----

    @Override
    protected Stomp stompReaction() {
        return Stomp.HURT_PLAYER;
    }

    @Override
    public void m_6123_(Player player) {
        super.m_6123_(player);
        // Stomping it also sets the player on fire.
        if (!m_9236_().f_46443_ && isStomping(player, this)) {
            player.m_20254_(3);
        }
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("prepare", "animation.podoboo.prepare",
                "jump", "animation.podoboo.jump");
    }
}
