/*
 * Defines the Spiny on the MarioEnemy base. It passes its idle, walking and death animation names
 * to the superclass and builds its attributes from Monster.m_33035_(). It installs the shared
 * walker goals through addWalkerGoals() and answers stomps with Stomp.HURT_PLAYER.
 */
package com.alderen.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * The walking Spiny. It can't be stomped: stomping it hurts the player
 * instead.
 */
public class SpinyEntity extends MarioEnemy {

    public SpinyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Spiny.idle", "animation.Spiny.walking",
                "animation.Spiny.death");
    }

    /**
     * A static builder with no per-instance state. It writes 10.0, 0.24, 3.0, 16.0 and 0.7 into
     * the five listed attributes.
     */
    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22268_(Attributes.f_22278_, 0.7);
    }

    protected void m_8099_() {
        addWalkerGoals();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.HURT_PLAYER;
    }
}
