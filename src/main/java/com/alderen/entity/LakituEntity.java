/*
 * Lakitu flies by setting velocity himself: the server tick picks a goal point, circling above his
 * target or settling above the ground, and eases toward it, while travel applies that velocity
 * with damping. Throws happen in two steps. A random timer starts the throw animation, and a
 * 12-tick delay then calls throwEgg, provided a target is still present. Death turns gravity back
 * on so that the normal travel code makes him fall.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Lakitu hovers overhead (ignoring gravity) and periodically lobs {@link SpinyEggEntity}s at his
 * target — never attacking directly. He circles above his target and stops throwing while
 * {@link #MAX_SPINIES} or more spinies are nearby.
 */
public class LakituEntity extends MarioEnemy {

    /**
     * Height in blocks above the target, or above the ground when there is no target.
     */
    public static final double HOVER = 7.0;
    public static final int MAX_SPINIES = 4;

    /**
     * The first throw check comes 60 ticks after a target is acquired.
     */
    private int throwTimer = 60;
    /**
     * -1 means no throw is pending.
     */
    private int throwIn = -1;

    public LakituEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Lakitu.idle", "animation.Lakitu.idle", "animation.Lakitu.death");
        m_20242_(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 14.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22281_, 0.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 24.0f));
        addPlayerTargeting();
    }

    @Override
    public void m_7023_(Vec3 input) {
        // While gravity is off he ignores movement input, moves by his own velocity and loses 10%
        // of it each tick.
        if (m_20068_() && m_6084_()) {
            m_6478_(MoverType.SELF, m_20184_());
            m_20256_(m_20184_().m_82490_(0.9));
        } else {
            super.m_7023_(input);
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = m_5448_();
        Vec3 goal;
        if (target != null) {
            // Circle the target at hover height.
            double a = f_19797_ * 0.025;
            goal = target.m_20182_().m_82520_(Math.cos(a) * 4.0, HOVER, Math.sin(a) * 4.0);
            m_21563_().m_24960_(target, 30.0f, 30.0f);
        } else {
            // Otherwise settle slowly down to hover height over the ground.
            int ground = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING,
                    Mth.m_14107_(m_20185_()), Mth.m_14107_(m_20189_()));
            // Sinks at most 0.5 blocks per tick toward the goal and never goes below 7 blocks over
            // the surface.
            goal = new Vec3(m_20185_(), Math.max(ground + HOVER, m_20186_() - 0.5), m_20189_());
        }
        // Ease toward the goal (flight maneuver, not pathfinding).
        Vec3 d = goal.m_82546_(m_20182_());
        double len = d.m_82553_();
        // The push is capped at 0.06 per tick: 10 blocks away gives 0.06 and 1 block away gives
        // 0.03; within 0.05 blocks there is no push.
        if (len > 0.05) m_20256_(m_20184_().m_82549_(d.m_82490_(Math.min(len, 2.0) / len * 0.03)));

        // If the target is lost during the delay, the countdown still ends but no egg is thrown.
        if (throwIn > 0 && --throwIn == 0 && target != null) throwEgg(target);

        if (target != null && --throwTimer <= 0) {
            // Reset to 70 to 119 ticks even when the throw is then skipped.
            throwTimer = 70 + f_19796_.m_188503_(50);
            // A throw needs line of sight, and only hatched spinies within 24 blocks count toward
            // the cap, not eggs in flight.
            if (m_142582_(target) && spiniesNearby() < MAX_SPINIES) {
                playAction("throw");
                throwIn = 12; // egg leaves partway through the throw animation
            }
        }
    }

    public int spiniesNearby() {
        return m_9236_().m_45976_(SpinyEntity.class, m_20191_().m_82400_(24.0)).size();
    }

    /** Spawns a spiny egg arcing toward {@code target}. */
    public void throwEgg(LivingEntity target) {
        SpinyEggEntity egg = new SpinyEggEntity(m_9236_(), this);
        // Launched 1.4 blocks above Lakitu's feet.
        egg.m_6034_(m_20185_(), m_20186_() + 1.4, m_20189_());
        double dx = target.m_20185_() - m_20185_(), dz = target.m_20189_() - m_20189_();
        double dy = target.m_20186_() - egg.m_20186_();
        // Aim is lifted by a quarter of the horizontal distance to make an arc: dx 8 and dz 6 add
        // 2.5 to dy. Speed is 0.55 with spread 3.
        egg.m_6686_(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.25, dz, 0.55f, 3.0f);
        m_9236_().m_7967_(egg);
        m_9236_().m_5594_(null, m_20183_(), ModSounds.LAKITU_THROW.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Without this he would stay hovering while the death animation plays.
        m_20242_(false); // falling to his death
        super.m_6667_(source);
    }

    @Override
    public boolean m_7327_(Entity target) {
        return false; // Lakitu never attacks directly
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("throw", "animation.Lakitu.throw");
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.LAKITU_DEATH.get();
    }
}
