/*
 * Koopa Troopa is a walking melee enemy. When a player stomps it, a KoopaShellEntity is spawned at
 * its position and facing and the Troopa is removed.
 */
package com.alderen.entity;

import com.alderen.ModEntities;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class KoopaTroopaEntity extends MarioEnemy {

    public KoopaTroopaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.KoopaTroopa.idle", "animation.KoopaTroopa.walking",
                "animation.KoopaTroopa.death");
    }

    /**
     * Health 10, speed 0.25, attack damage 4, follow range 16 and 0.2 knockback resistance.
     */
    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22268_(Attributes.f_22278_, 0.2);
    }

    @Override
    protected void m_8099_() {
        addWalkerGoals();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.TRANSFORM;
    }

    @Override
    protected void onTransformStomp(ServerPlayer player) {
        // If the shell cannot be created, the Troopa is still removed, leaving nothing behind.
        KoopaShellEntity shell = ModEntities.KOOPA_SHELL.get().m_20615_(m_9236_());
        if (shell != null) {
            // The shell keeps the Troopa's yaw and has zero pitch.
            shell.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), 0f);
            m_9236_().m_7967_(shell);
        }
        m_146870_();
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.KoopaTroopa.attack");
    }
}
