package com.alderen.entity;

import com.alderen.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.TryFindWaterGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An Eep Cheep: a harmless cheep that keeps away from players, swims about,
 * and now and then leaps out of the water when a player is near.
 */
public class EepCheepEntity extends CheepCheepEntity {

    /** Ticks until it may next dart out of the water. */
    private int splashCooldown = 100;

    public EepCheepEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Sets the experience it drops to 1.
        this.f_21364_ = 1;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 4.0D)
                .m_22268_(Attributes.f_22279_, 1.2D)
                .m_22268_(Attributes.f_22281_, 0.0D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    /** Heads for water, keeps away from players, and swims about. */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new TryFindWaterGoal(this));
        // Flees players within 6 blocks, at 1.3 speed normally and 1.5 when they are close.
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(this, Player.class, 6.0F, 1.3D, 1.5D));
        this.f_21345_.m_25352_(5, new RandomSwimmingGoal(this, 1.0D, 20));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Cools down every server AI tick, in or out of water.
        if (splashCooldown > 0) splashCooldown--;
        // Darting up for a look at the player, then diving back under.
        if (splashCooldown == 0 && m_20069_() && f_19796_.m_188503_(70) == 0
                && m_9236_().m_46859_(m_20183_().m_6630_(2))
                && m_9236_().m_45930_(this, 24.0D) != null) {
            Vec3 look = m_20154_();
            m_20334_(look.f_82479_ * 0.5D, 0.8D, look.f_82481_ * 0.5D);
            // Marks motion changed so the leap reaches clients at once.
            f_19812_ = true;
            // After a leap, at least 200 ticks pass before the next one.
            splashCooldown = 200;
            m_9236_().m_5594_(null, m_20183_(), ModSounds.CHEEP_CHEEP_SPLASH.get(),
                    SoundSource.NEUTRAL, 1.0F, 1.2F);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        return false; // it never bites
    }

    @Override
    protected Stomp stompReaction() {
        // A stomp in water hurts the player; on land it kills.
        return m_20069_() ? Stomp.HURT_PLAYER : Stomp.KILL;
    }

    /**
     * Always returns false, for any state.
     */
    public boolean m_8028_() {
        return false;
    }

    @Override
    public String textureVariant() {
        return null;
    }
}
