/*
 * Fire snake drawn as a head plus SEGMENTS body segments. Each tick the head position is pushed
 * onto a trail capped at 12 entries, and segments() samples every third entry to place the body.
 * While grounded, the server AI counts down a hop timer and leaps toward the target or a random
 * nearby spot. While the burn cooldown is zero, burn() hurts and ignites players touching the head
 * or any segment. On the client the same trail drives flame particles.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.ArrayDeque;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * A hopping fire snake whose body segments trail behind its head. Hops toward its target; touching the head or any segment
 * burns players and sets them alight, and stomping it hurts the stomper. Water hurts it.
 */
public class FireSnakeEntity extends MarioEnemy implements RenderEffects {
    public static final int SEGMENTS = 4;
    public static final int SPACING = 3;

    private static final int HOP_EVERY = 30;

    private static final RawAnimation JUMP = RawAnimation.begin().thenPlayAndHold("animation.FireSnakeHead.jump");
    private static final RawAnimation LAND = RawAnimation.begin().thenPlayAndHold("animation.FireSnakeHead.land");

    /** Recent head positions, newest first — the body segments follow this trail. Not synced. */
    private final ArrayDeque<Vec3> trail = new ArrayDeque<>();
    private int hopTimer = HOP_EVERY;
    /**
     * Ticks until burn() may run again; set to 20 after a successful burn and counted down in the
     * server AI step.
     */
    private int burnCooldown;
    /** True while the body segments are being drawn; switches the texture and hides the head bones. */
    public boolean renderingTail;

    public FireSnakeEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.FireSnakeHead.idle", "animation.FireSnakeHead.idle", "animation.FireSnakeHead.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 12.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 14.0)
                .m_22268_(Attributes.f_22278_, 0.5);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        addPlayerTargeting();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.HURT_PLAYER;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of();
    }

    @Override
    public boolean glows() {
        return true;
    }

    @Override
    public String textureVariant() {
        return renderingTail ? "fire_snake_body" : null;
    }

    @Override
    public boolean isBoneHidden(String bone) {
        return renderingTail && ("head".equals(bone) || "eyes".equals(bone));
    }

    /** Positions of the four body segments, sampled from the trail and raised by 0.4 blocks. */
    public Vec3[] segments() {
        Vec3[] out = new Vec3[SEGMENTS];
        Vec3[] history = trail.toArray(new Vec3[0]);
        Vec3 last = m_20182_();
        for (int i = 0; i < SEGMENTS; i++) {
            // Segments read trail indices 2, 5, 8 and 11. While the trail is shorter, a segment
            // reuses the previous segment's position, starting from the head, so a fresh snake
            // stacks its body on itself.
            int index = (i + 1) * SPACING - 1;
            last = index < history.length ? history[index] : last;
            out[i] = last.m_82520_(0, 0.4, 0);
        }
        return out;
    }

    public void hopToward(Vec3 goal) {
        Vec3 to = goal.m_82546_(m_20182_()).m_82542_(1, 0, 1);
        // Horizontal distance is capped at 5 blocks and scaled by 0.11, so horizontal speed peaks
        // at 0.55 per tick. A goal closer than 0.01 blocks gives a straight-up hop.
        double dist = Math.min(to.m_82553_(), 5.0);
        Vec3 dir = to.m_82556_() > 1.0E-4 ? to.m_82541_() : Vec3.f_82478_;
        m_20334_(dir.f_82479_ * dist * 0.11, 0.62, dir.f_82481_ * dist * 0.11);
        f_19812_ = true;
        m_9236_().m_5594_(null, m_20183_(), ModSounds.FIRE_SNAKE_JUMP.get(), SoundSource.HOSTILE, 0.8f, 1.0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        trail.addFirst(m_20182_());
        // Kept to SEGMENTS * SPACING = 12 positions, exactly enough for the last segment's index
        // of 11.
        while (trail.size() > SEGMENTS * SPACING) {
            trail.removeLast();
        }
        if (m_9236_().f_46443_) {
            if (f_19797_ % 2 == 0) {
                for (Vec3 s : segments()) {
                    m_9236_().m_7106_(ParticleTypes.f_123744_, s.f_82479_, s.f_82480_, s.f_82481_, 0, 0.01, 0);
                }
            }
            return;
        }
        if (m_20069_()) {
            m_6469_(m_269291_().m_269063_(), 4f);
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (burnCooldown > 0) {
            burnCooldown--;
        }
        if (m_20096_()) {
            // Horizontal motion is zeroed whenever the snake is grounded, so a hop's momentum ends
            // on landing instead of sliding on.
            m_20334_(0, m_20184_().f_82480_, 0);
            LivingEntity target = m_5448_();
            if (--hopTimer <= 0) {
                Vec3 goal = target != null ? target.m_20182_()
                        : m_20182_().m_82520_(f_19796_.m_188583_() * 4, 0, f_19796_.m_188583_() * 4);
                hopToward(goal);
                // The next hop comes 30–44 ticks later.
                hopTimer = HOP_EVERY + f_19796_.m_188503_(15);
            }
        }
        // Runs every tick while the cooldown is zero, in the air as well as on the ground.
        if (burnCooldown == 0) {
            burn();
        }
    }

    private void burn() {
        AABB around = m_20191_().m_82400_(3.0);
        // Only players within 3 blocks of the box are tested, skipping creative and spectator
        // players.
        for (Player player : m_9236_().m_6443_(Player.class, around, p -> !p.m_7500_() && !p.m_5833_())) {
            boolean touching = m_20191_().m_82400_(0.1).m_82381_(player.m_20191_());
            for (Vec3 s : segments()) {
                touching |= player.m_20191_().m_82400_(0.25).m_82390_(s);
            }
            // Fire and the cooldown are applied only when the hurt call succeeds. The cooldown is
            // shared, so one burn pauses burning for every player.
            if (touching && player.m_6469_(m_269291_().m_269333_(this), 3f)) {
                player.m_20254_(3);
                burnCooldown = 20;
                if (m_9236_() instanceof ServerLevel server) {
                    server.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                            6, 0.2, 0.3, 0.2, 0.02);
                }
            }
        }
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        if (m_20096_()) {
            return idleAnim;
        }
        // In the air it holds the jump pose while rising and the land pose while falling.
        return m_20184_().f_82480_ > 0 ? JUMP : LAND;
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.FIRE_SNAKE_DEATH.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.FIRE_SNAKE_LAND.get();
    }
}
