package com.alderen.entity;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * The Elite Piranha Plant: a tougher piranha with more health, a bigger bite
 * and a short delay between bites, but it takes double damage from fire and
 * player fireballs.
 */
public class ElitePiranhaPlantEntity extends PiranhaPlantEntity {

    public ElitePiranhaPlantEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Sets the experience it drops to 10.
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22281_, 7.0D)
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /** Short delay between bites. */
    @Override
    protected int biteDelay() {
        // Ticks between bites.
        return 15;
    }

    // Fire and player fireballs deal double damage.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268745_)
                || source.m_7640_() instanceof PlayerFireballEntity) {
            amount *= 2.0F;
        }
        return super.m_6469_(source, amount);
    }
}
