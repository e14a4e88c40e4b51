package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Piranha Plant that fires a burst of melon seeds at its target, plays a
 * {@code melon_shoot} action while firing, then rests before the next burst.
 * It only fires at targets beyond close range.
 */
public class MelonPiranhaPlantEntity extends PiranhaPlantEntity {

    /**
     * Seeds fire only when the target is farther than 3.2 blocks and no farther than this
     * distance.
     */
    public static final double RANGE = 16.0D;
    public static final int BURST = 5;      // seeds per volley
    public static final int SEED_EVERY = 5; // ticks between seeds
    public static final int REST = 100;     // ticks between volleys

    private int burst;
    /**
     * Non-zero at the start, so a new plant waits 40 ticks before its first volley.
     */
    private int restTimer = 40;

    public MelonPiranhaPlantEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 16.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)   // rooted
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 18.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = m_5448_();
        if (burst > 0) {
            // A burst of 25 ticks fires on 25, 20, 15, 10 and 5, which is five seeds five ticks
            // apart. A tick with no target uses up that shot without firing.
            if (target != null && burst % SEED_EVERY == 0) spit(target);
            // The rest starts only after the last tick of a burst, so a volley is never cut short
            // by the rest timer.
            if (--burst == 0) restTimer = REST; // volley done: rest
            return;
        }
        if (restTimer > 0) {
            restTimer--;
            return;
        }
        // Fire only beyond close range, within range and with line of sight.
        if (target != null && m_20270_(target) > BITE_RANGE && m_20270_(target) <= RANGE && m_142582_(target)) {
            // This must equal BURST * SEED_EVERY for the modulo test to give BURST shots. Changing
            // either constant without changing this breaks the count.
            burst = 25; // 5 shots, 5 ticks apart
            playAction("melon_shoot");
        }
    }

    /** Fires one seed from the mouth toward the target. Override point. */
    public void spit(LivingEntity target) {
        Vec3 mouth = m_20182_()
                .m_82549_(Vec3.m_82498_(0F, m_6080_()).m_82490_(0.7D))
                .m_82520_(0, 1D, 0);
        // The aim is a unit vector from the mouth to the target's eye height, so the 0.7 speed
        // passed below is the real launch speed.
        Vec3 aim = target.m_146892_().m_82546_(mouth).m_82541_();
        EnemyBallEntity seed = new EnemyBallEntity(ModEntities.MELON_SEED.get(), m_9236_(), this);
        seed.m_6034_(mouth.f_82479_, mouth.f_82480_, mouth.f_82481_);
        seed.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, 0.7F, 1.5F);
        m_9236_().m_7967_(seed);
        m_9236_().m_5594_(null, m_20183_(), ModSounds.MELON_SEED_SHOT.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    @Override
    protected Map<String, String> actions() {
        Map<String, String> all = new HashMap<>(super.actions());
        all.put("melon_shoot", "animation.PiranhaPlant.melon_shoot");
        return all;
    }
}
