/*
 * An armored walking enemy that passes its animation names to MarioEnemy, supplies attribute
 * values, and takes the shared walker goals from addWalkerGoals(). A stomp uses Stomp.DAMAGE,
 * removing stompDamage() points per stomp instead of killing it.
 */
package com.alderen.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Buzzy Beetle: an armored walking enemy with high knockback resistance. Stomping it only
 * damages it.
 */
public class BuzzyBeetleEntity extends MarioEnemy {

    public BuzzyBeetleEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.BuzzyBeetle.idle", "animation.BuzzyBeetle.walking", "animation.BuzzyBeetle.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 14.0)
                .m_22268_(Attributes.f_22279_, 0.22)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22268_(Attributes.f_22278_, 0.7);
    }

    protected void m_8099_() {
        addWalkerGoals();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;    // 4 hearts per stomp
    }

    @Override
    protected float stompDamage() {
        // Twice the Bully's 4.0, so each stomp here takes 8 points, the 4 hearts noted in
        // stompReaction().
        return 8.0F;
    }
}
