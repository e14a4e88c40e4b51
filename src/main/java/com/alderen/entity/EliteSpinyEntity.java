package com.alderen.entity;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Elite Spiny: a tougher Spiny with more health that <em>hops</em> at a
 * nearby target. It takes double damage from fire and player fireballs, and
 * pricks back a bare-handed player who hurts it.
 */
public class EliteSpinyEntity extends SpinyEntity {

    /** Damage the Elite hands back to a bare-handed player who hits it. */
    public static final float PRICK = 2.0F;

    private int hopCooldown;

    /**
     * Sets the experience it drops to 8.
     */
    public EliteSpinyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 16.0D)
                .m_22268_(Attributes.f_22279_, 0.26D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22278_, 0.7D);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Close to its target: hop at it.
        if (hopCooldown > 0) hopCooldown--;
        LivingEntity target = m_5448_();
        if (target != null && hopCooldown == 0 && m_20096_()
                && m_20270_(target) < 4.0D) {
            // Heading is flattened to horizontal and normalised, so the hop's sideways speed is
            // always 0.4 and its rise 0.42.
            Vec3 to = target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1).m_82541_();
            m_20334_(to.f_82479_ * 0.4D, 0.42D, to.f_82481_ * 0.4D);
            f_19812_ = true;
            hopCooldown = 40;
        }
    }

    // Fire and player fireballs deal double damage; a bare-handed player who
    // hurts it directly gets pricked back.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268745_)
                || source.m_7640_() instanceof PlayerFireballEntity) {
            amount *= 2.0F;
        }
        // The hit is doubled before it is applied, and the prick happens only if the hit landed.
        boolean hurt = super.m_6469_(source, amount);
        // The direct attacker must be a player with an empty main hand, so arrows and other
        // projectiles never get pricked.
        if (hurt && source.m_7640_() instanceof Player player
                && player.m_21205_().m_41619_()) {
            // The prick is a mob attack from this Spiny, so the player's own damage rules apply to
            // it.
            player.m_6469_(m_269291_().m_269374_(this), PRICK);
        }
        return hurt;
    }
}
