/*
 * A walking melee enemy built on MarioEnemy. It passes its idle, walk and death animation names to
 * the superclass, supplies attribute values and goals, and adjusts how it reacts to hits.
 * Knockback it receives is scaled up, and a stomp deals stompDamage() instead of killing it. Each
 * tick it may deal one very large hit when the lava condition and diesInLava() both hold. Landed
 * attacks play a sound, accepted damage plays the "hurt" action from actions(), and moving while
 * m_5912_() holds swaps the loop animation to RUN.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Bully: a heavy walking melee enemy. It takes extra knockback, hurts when stomped on instead of
 * dying, and is killed outright by lava.
 */
public class BullyEntity extends MarioEnemy {

    /**
     * Multiplier applied in m_147240_: a shove of strength 0.5 reaches the superclass as 0.9.
     */
    public static final double TAKEN_KNOCKBACK = 1.8;

    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.Bully.run");

    public BullyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Bully.idle", "animation.Bully.walk", "animation.Bully.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22282_, 3.0)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.6, true));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        addPlayerTargeting();
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The sound needs a landed hit, so a failed attack returns false and stays silent.
        boolean hit = super.m_7327_(target);
        if (hit) m_9236_().m_5594_(null, m_20183_(), ModSounds.BULLY_HIT.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        return hit;
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        super.m_147240_(strength * TAKEN_KNOCKBACK, x, z);   // heavy, but gets shoved further
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Lava kills it outright.
        if (!m_9236_().f_46443_ && m_6084_() && m_20077_() && diesInLava()) {
            // This runs after super.m_8119_() on each tick the guard passes. One call deals ten
            // times m_21233_(), so a single tick is enough, as the comment above says.
            m_6469_(m_269291_().m_269233_(), m_21233_() * 10.0F);
        }
    }

    /**
     * Hook that returns true here. A subclass returning false keeps the tick check from ever
     * dealing the hit.
     */
    protected boolean diesInLava() {
        return true;
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;   // a stomp only takes 2 hearts off the Bully
    }

    @Override
    protected float stompDamage() {
        // Used with Stomp.DAMAGE: each stomp removes 4 points, which is the 2 hearts noted in
        // stompReaction().
        return 4.0F;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.Bully.attack", "hurt", "animation.Bully.hurt");
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // The action plays only if the damage was accepted, m_6084_() still holds afterwards, and
        // the same guard used in the tick check passes. "hurt" must stay a key in actions().
        if (hurt && m_6084_() && !m_9236_().f_46443_) playAction("hurt");
        return hurt;
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        // Both conditions are needed for RUN. Otherwise the superclass chooses between its idle
        // and walk loops.
        return m_5912_() && state.isMoving() ? RUN : super.loopAnimation(state);
    }

    protected SoundEvent m_5592_() {
        return ModSounds.BULLY_DEATH.get();
    }
}
