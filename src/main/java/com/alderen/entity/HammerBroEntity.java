/*
 * Drives a ranged enemy that holds a target within a distance band, hops now and then and throws
 * hammers in two-hammer volleys. m_8024_ does all of the work. While a target exists, it compares
 * dist with MIN_DIST and MAX_DIST to pick the navigation order, then counts down jumpTimer for
 * hops. It also counts down throwTimer to start volleys, which pendingThrows and nextThrowIn then
 * space out over later calls. Each hammer goes through throwAt to throwHammer, which spawns a
 * HammerEntity, aims it and plays a sound.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Hammer Bro: keeps its target at medium range, hops now and then and throws hammers in pairs.
 */
public class HammerBroEntity extends MarioEnemy {
    private static final double MIN_DIST = 4.0;
    private static final double MAX_DIST = 11.0;

    /**
     * Both timers count down only on m_8024_ calls that have a target, so 30 and 50 delay the
     * first volley and the first hop after a target appears.
     */
    private int throwTimer = 30;
    private int jumpTimer = 50;
    /**
     * pendingThrows is the number of hammers left in the current volley, and nextThrowIn is the
     * number of calls until the next one; only the volley branch sets them.
     */
    private int pendingThrows;
    private int nextThrowIn;

    public HammerBroEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.HammerBro.idle", "animation.HammerBro.walking",
                "animation.HammerBro.dead");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 20.0D)
                .m_22268_(Attributes.f_22278_, 0.2D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        addPlayerTargeting();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("throw", "animation.HammerBro.throw");
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = m_5448_();
        // Returning here also freezes both timers and any half-thrown volley until a target exists
        // again.
        if (target == null) return;
        m_21563_().m_24960_(target, 30.0F, 30.0F);

        double dist = m_20270_(target);
        if (dist > MAX_DIST) {
            m_21573_().m_5624_(target, 1.0);
        } else if (dist < MIN_DIST) {
            // Too close: back away from the target.
            Vec3 away = m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(3.0).m_82549_(m_20182_());
            m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.1);
        } else {
            m_21573_().m_26573_();
        }

        // Hop now and then.
        if (--jumpTimer <= 0 && m_20096_()) {
            m_20334_(m_20184_().f_82479_, 0.5, m_20184_().f_82481_);
            jumpTimer = 45 + f_19796_.m_188503_(30);
        }

        // Hammer volley.
        if (--throwTimer <= 0 && dist <= 15 && m_142582_(target)) {
            playAction("throw");
            pendingThrows = 2;
            nextThrowIn = 5;
            throwTimer = 40 + f_19796_.m_188503_(20);
        }
        // Hammers still pending are thrown even if the target has since gone past 15 or out of
        // view, because only the volley start checks those.
        if (pendingThrows > 0 && --nextThrowIn <= 0) {
            throwAt(target);
            pendingThrows--;
            nextThrowIn = 8;
        }
    }

    /**
     * Volley timing stays in m_8024_, so a subclass can override this protected hook to change
     * what each throw does.
     */
    protected void throwAt(LivingEntity target) {
        throwHammer(target);
    }

    private void throwHammer(LivingEntity target) {
        HammerEntity hammer = new HammerEntity(m_9236_(), this);
        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        // dy aims at target.m_20227_(0.33) measured from the new hammer. The upward bias grows
        // with horizontal range: dx 6 and dz 8 give horizontal 10, so 3.5 is added to dy.
        double dy = target.m_20227_(0.33) - hammer.m_20186_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        hammer.m_6686_(dx, dy + horizontal * 0.35, dz, 0.85F, 4.0F);
        m_9236_().m_7967_(hammer);
        m_9236_().m_5594_(null, m_20183_(), ModSounds.HAMMER_THROW.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
    }
}
