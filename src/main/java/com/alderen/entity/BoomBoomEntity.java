/*
 * A boss driven by a private Phase machine. In CHARGE it chases the target with periodic contact
 * damage until a jump is due. JUMP leaps at the target and deals damage once on landing, HURT
 * holds still after a player lowers its health, and SPIN dashes around before returning to CHARGE.
 * enter is the only place phase changes; it resets phaseTicks and landed and mirrors SPIN into the
 * inherited state through setState. Because of that mirror, spinning, stompReaction,
 * loopAnimation, m_6469_ and m_147240_ all see the same condition.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

public class BoomBoomEntity extends MarioBoss {

    /**
     * Value stored through setState while in Phase.SPIN; every other phase stores 0, and
     * spinning() compares state() against it.
     */
    public static final int SPIN = 1;

    private enum Phase { CHARGE, JUMP, HURT, SPIN }

    /**
     * Divisor in stompDamage; if m_21233_ returns 90, each stomp deals 90 / 3 + 1 = 31, so three
     * stomps total 93, just over 90.
     */
    public static final int STOMPS = 3;

    public static final int SPIN_TICKS = 60;
    private Phase phase = Phase.CHARGE;
    /**
     * Current dash direction, kept between ticks; it is replaced every 15 spin ticks and negated
     * when f_19862_ is set.
     */
    private Vec3 spin = Vec3.f_82478_;
    /**
     * Makes landing damage fire once per jump; enter clears it on every phase change.
     */
    private boolean landed;

    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.BoomBoom.agressive");
    private static final RawAnimation SPIN_LOOP = RawAnimation.begin().thenLoop("animation.BoomBoom.shell_dash");

    public BoomBoomEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.BoomBoom.idle", "animation.BoomBoom.walking", "animation.BoomBoom.death",
                BossEvent.BossBarColor.PINK);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 90.0D)
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22277_, 28.0D)
                .m_22268_(Attributes.f_22278_, 0.7D);
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("jump", "animation.BoomBoom.jump", "hurt", "animation.BoomBoom.hurt");
    }

    public boolean spinning() {
        return state() == SPIN;
    }

    @Override
    protected Stomp stompReaction() {
        // Stomps during the spin or the hurt pause give BOUNCE instead of DAMAGE.
        return spinning() || this.phase == Phase.HURT ? Stomp.BOUNCE : Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return this.m_21233_() / STOMPS + 1.0F;
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        // Checked before movement so the shell loop wins over the run loop while dashing.
        if (spinning()) return SPIN_LOOP;
        return state.isMoving() ? RUN : super.loopAnimation(state);
    }

    @Override
    protected void bossTick(@Nullable LivingEntity target) {
        switch (this.phase) {
            case CHARGE -> {
                // With no target, CHARGE walks home and returns early, so the jump check is
                // skipped.
                if (target == null) { walkHome(); return; }
                this.m_21563_().m_24960_(target, 30.0F, 30.0F);
                this.m_21573_().m_5624_(target, enraged ? 1.4D : 1.15D);
                if (this.f_19797_ % 8 == 0) contactDamage(5.0F, 0.8D);

                // A jump starts once the cooldown is 0 and either the target is more than 7 away
                // or a 1-in-60 roll succeeds on that tick.
                if (this.attackCooldown == 0 && (this.m_20270_(target) > 7.0F || this.f_19796_.m_188503_(60) == 0)) {
                    enter(Phase.JUMP);
                }
            }
            case JUMP -> {
                // The leap waits until tick 6 after enter started the jump animation; with no
                // target it leaps to its own position.
                if (this.phaseTicks == 6) {
                    sound(ModSounds.BOOM_BOOM_JUMP.get());
                    leapTo(target != null ? target.m_20182_() : this.m_20182_(), 1.05D, 0.9D);
                }
                // The phaseTicks > 12 gate keeps the landing check from firing during the ticks
                // around the leap at tick 6.
                if (this.phaseTicks > 12 && this.m_20096_() && !landed) {
                    landed = true;
                    contactDamage(6.0F, 1.0D);
                    if (enraged) shockwave(5.0D, 4.0F);
                }
                // Leaves 18 ticks after landing, or after 90 ticks as a fallback if it never
                // lands.
                if ((landed && this.phaseTicks > 18) || this.phaseTicks > 90) {
                    this.attackCooldown = enraged ? 50 : 80;
                    enter(Phase.CHARGE);
                }
            }
            case HURT -> {
                this.m_21573_().m_26573_();
                // HURT holds navigation still for 10 ticks, then always continues into SPIN.
                if (this.phaseTicks >= 10) enter(Phase.SPIN);
            }
            case SPIN -> {
                // Every 15 ticks pick a new direction: random, biased toward the target
                if (this.phaseTicks % 15 == 0) {
                    double ang = this.f_19796_.m_188500_() * Math.PI * 2.0D;
                    Vec3 toward = target != null
                            ? target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_()
                            : Vec3.f_82478_;
                    // Adding the horizontal unit vector toward the target to a random unit vector
                    // and normalizing tilts the dash toward the target; without a target the
                    // direction is purely random.
                    this.spin = new Vec3(Math.cos(ang), 0.0D, Math.sin(ang)).m_82549_(toward).m_82541_();
                }
                // Runs every tick, not only when a direction is picked.
                this.spin = keepInArena(this.spin);
                this.m_6478_(MoverType.SELF, this.spin.m_82490_(0.5D));
                if (this.f_19862_) this.spin = this.spin.m_82548_();
                contactDamage(5.0F, 1.0D);
                // After SPIN_TICKS (60) ticks, CHARGE resumes with a 40-tick jump cooldown.
                if (this.phaseTicks >= SPIN_TICKS) {
                    this.attackCooldown = 40;
                    enter(Phase.CHARGE);
                }
            }
        }
    }

    private void enter(Phase next) {
        this.phase = next;
        this.phaseTicks = 0;
        this.landed = false;
        setState(next == Phase.SPIN ? SPIN : 0);
        switch (next) {
            // Both phases halt navigation and start the one-shot animation named for them in
            // actions().
            case JUMP -> { this.m_21573_().m_26573_(); playAction("jump"); }
            case HURT -> { this.m_21573_().m_26573_(); playAction("hurt"); }
            default -> { }
        }
    }

    @Override
    public void m_6123_(Player player) {
        // Health is read before the super call so HURT is entered only when that call actually
        // lowered it, and only off the client while still alive.
        float before = this.m_21223_();
        super.m_6123_(player);
        if (!this.m_9236_().f_46443_ && this.m_6084_() && this.m_21223_() < before) enter(Phase.HURT);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Tagged sources skip all the gating below.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount);
        if (spinning() || this.phase == Phase.HURT) return false;
        // Hits from above the upper half deal full damage, everything else is reduced
        boolean stomp = source.m_7270_() != null
                && source.m_7270_().f_82480_ >= this.m_20186_() + this.m_20206_() * 0.5D;
        // For example, with m_20186_ at 64 and m_20206_ at 2, a source position at y 65 or higher
        // deals the full amount, while a 20-point hit from below drops to 5.
        return super.m_6469_(source, stomp ? amount : amount * 0.25F);
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        // While spinning, the super call is skipped, so this push has no effect.
        if (!spinning()) super.m_147240_(strength, x, z);
    }

    @Override
    protected void onEnrage() {
        // Only plays a sound; the enraged flag itself is what speeds CHARGE, shortens the jump
        // cooldown and adds the landing shockwave.
        sound(ModSounds.BOOM_BOOM_START.get());
    }

    @Override protected SoundEvent m_7975_(DamageSource source) { return ModSounds.BOOM_BOOM_HURT.get(); }
    @Override protected SoundEvent m_5592_() { return ModSounds.BOOM_BOOM_DEATH.get(); }
    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        m_5496_(ModSounds.BOOM_BOOM_STEP.get(), 0.6F, 1.0F);
    }
}
