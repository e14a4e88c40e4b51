/*
 * Hammer Bro variant that replaces only the projectile. throwAt spawns a PlayerFireballEntity of
 * the fire-bro fireball type, owned by this entity, and plays a throw sound; when it is called is
 * decided by the inherited code.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A Fire Bro. Behaves like a Hammer Bro, but throws a fireball instead of a hammer. */
public class FireBroEntity extends HammerBroEntity {
    public FireBroEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 20.0)
                .m_22268_(Attributes.f_22278_, 0.2);
    }

    @Override
    protected void throwAt(LivingEntity target) {
        PlayerFireballEntity fireball = new PlayerFireballEntity(ModEntities.FIRE_BRO_FIREBALL.get(), m_9236_(), this);
        // Horizontal unit direction to the target, with y zeroed before normalising, so height
        // difference is ignored. For example, a target 3 blocks east and 10 up gives (1, 0, 0).
        Vec3 forward = target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1).m_82541_();
        fireball.m_6034_(m_20185_() + forward.f_82479_ * 0.6, m_20188_() - 0.3, m_20189_() + forward.f_82481_ * 0.6);
        // Launched at 0.45 per tick horizontally with a fixed 0.15 upward kick, starting 0.6
        // blocks ahead of the body and 0.3 below eye height.
        fireball.m_20334_(forward.f_82479_ * 0.45, 0.15, forward.f_82481_ * 0.45);
        m_9236_().m_7967_(fireball);
        m_9236_().m_5594_(null, m_20183_(), ModSounds.FIREBALL_THROW.get(), SoundSource.HOSTILE, 1f, 1f);
    }
}
