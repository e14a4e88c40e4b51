/*
 * Flying critter that hovers with gravity off and wanders through a random flying goal. On the
 * client it leaves a dust trail whose colour cycles with its tick count. On the server each tick
 * pulls it down when it climbs more than MAX_HEIGHT above the top block of its column. In daylight
 * it is sometimes removed, unless it is flagged to stay.
 */
package com.alderen.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

import org.joml.Vector3f;

/**
 * Rainbow Fairy — a small flying critter that leaves a colour-cycling
 * particle trail.  Spawns at night, stays low over the ground and
 * fades away during the day.
 */
public class RainbowFairyEntity extends MarioCritter {

    /** How far above the ground of its column it may fly. */
    public static final int MAX_HEIGHT = 5;

    public RainbowFairyEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level, "animation.MapleBug.idle",
                "animation.MapleBug.idle", "animation.MapleBug.idle");
        // Swapping in the flying controller, with gravity turned off below, lets it hold its
        // height instead of falling.
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.4)
                .m_22268_(Attributes.f_22280_, 0.4);
    }

    public static boolean checkSpawn(EntityType<? extends PathfinderMob> type,
                                     LevelAccessor level, MobSpawnType reason,
                                     BlockPos pos, RandomSource random) {
        // Spawners and spawn eggs always succeed. Natural spawns need a Level that passes the
        // night check and a block below that passes its state check.
        return reason == MobSpawnType.SPAWNER || reason == MobSpawnType.SPAWN_EGG
                || level instanceof Level levelInstance
                && levelInstance.m_46462_()
                && levelInstance.m_8055_(pos.m_7495_()).m_60804_(levelInstance, pos.m_7495_());
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_7008_(true);
        return nav;
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new WaterAvoidingRandomFlyingGoal(this, 0.8));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            // Prismatic trail.
            float hue = (f_19797_ * 0.02f) % 1.0f;
            int color = Mth.m_14169_(hue, 0.8f, 1.0f);
            // Unpacks the packed RGB integer into channels from 0 to 1; for example, a red byte of
            // 255 becomes 1.0.
            Vector3f rgb = new Vector3f(
                    ((color >> 16) & 0xff) / 255f,
                    ((color >> 8) & 0xff) / 255f,
                    (color & 0xff) / 255f);
            m_9236_().m_7106_(new DustParticleOptions(rgb, 0.8f),
                    m_20185_(), m_20186_() + 0.2, m_20189_(), 0.0, 0.0, 0.0);
            // Returning here keeps the height limit and the daytime removal on the server only.
            return;
        }
        // Don't fly far above its column.
        int ground = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                m_146903_(), m_146907_());
        // With ground at 64 and MAX_HEIGHT 5, anything above y 69 stops its path and gets a 0.1
        // downward push, while its horizontal motion is kept.
        if (m_20186_() > ground + MAX_HEIGHT) {
            m_21573_().m_26573_();
            m_20334_(m_20184_().f_82479_, -0.1, m_20184_().f_82481_);
        }
        // Randomly vanishes during the day.
        if (!m_21532_() && m_9236_().m_46461_() && f_19797_ % 20 == 0
                && f_19796_.m_188503_(10) == 0) {
            // The check runs once every 20 ticks with a 1-in-10 roll, so a fairy that isn't kept
            // lasts about 200 daytime ticks on average.
            m_146870_();
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Drops one or two extra items on top of the normal death loot.
        m_19983_(new ItemStack(Items.f_42525_, 1 + f_19796_.m_188503_(2)));
    }

    @Override
    public boolean m_6094_() {
        // Reports itself as not pushable.
        return false;
    }
}
