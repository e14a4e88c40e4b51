package com.alderen.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * A Deep Cheep: a tougher, faster Cheep Cheep that waits a while between
 * leaps. In the water it can't be stomped.
 */
public class DeepCheepEntity extends CheepCheepEntity {

    public DeepCheepEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22279_, 1.4D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    @Override
    protected int leapDelay() {
        // Waits 30 to 49 ticks between leaps.
        return 30 + f_19796_.m_188503_(20);
    }

    @Override
    protected Stomp stompReaction() {
        // Stomping it in the water hurts the player instead.
        return m_20069_() ? Stomp.HURT_PLAYER : Stomp.KILL;
    }

    /**
     * Returns null for no variant; callers must accept null.
     */
    @Override
    public String textureVariant() {
        // No texture variant; uses the base look.
        return null;
    }
}
