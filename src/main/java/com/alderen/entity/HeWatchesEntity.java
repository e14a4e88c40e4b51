package com.alderen.entity;

import com.alderen.kingdom.MxEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * A motionless watcher that turns to face the nearest player and vanishes once a player
 * comes within {@link #VANISH_RANGE}, is hit, or has existed for {@link #LIFETIME} ticks.
 */
public class HeWatchesEntity extends MarioCritter {
    public static final double VANISH_RANGE = 40.0;
    /**
     * The age is counted in ticks: 3600 ticks at 20 per second.
     */
    public static final int LIFETIME = 3600; // 3 minutes

    public HeWatchesEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level, "animation.He.new", "animation.He.new", "animation.He.leave");
        // Setting this flag keeps the watcher from being pushed out of blocks it stands in.
        this.f_19811_ = true;
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 256.0D);
    }

    /**
     * Natural spawns need a survived Mx event, no player within 48 blocks and a suitable
     * block below; eggs, spawners and commands always succeed.
     */
    public static boolean checkSpawn(EntityType<? extends PathfinderMob> type, LevelAccessor level,
            MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Placement by hand or by command skips every world condition.
        if (reason == MobSpawnType.SPAWN_EGG || reason == MobSpawnType.SPAWNER
                || reason == MobSpawnType.COMMAND) {
            return true;
        }

        if (!(level instanceof ServerLevel serverLevel) || !MxEvent.get(serverLevel).survived()) {
            return false;
        }

        // A player within 48 blocks blocks the spawn, and so does a block below the spawn position
        // that is not sturdy.
        Player nearbyPlayer = serverLevel.m_45924_(
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 48.0, false);
        return nearbyPlayer == null && serverLevel.m_8055_(pos.m_7495_())
                .m_60804_(serverLevel, pos.m_7495_());
    }

    @Override
    protected void m_8099_() {
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // It tracks players up to 256 blocks away, matching its follow range, so it faces them
        // long before the 40-block vanish range.
        Player player = m_9236_().m_45930_(this, 256.0);
        if (player != null) {
            m_21563_().m_24960_(player, 360.0F, 360.0F);
        }
        // A spectator within range does not make it vanish, but it still turns to face one.
        if (f_19797_ > LIFETIME || (player != null && !player.m_5833_()
                && m_20270_(player) < VANISH_RANGE)) {
            m_146870_();
        }
    }

    /**
     * Damage in the exempted tag is handled normally; any other hit makes it vanish.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage in the exempted tag goes through the normal path; any other damage only makes it
        // vanish, and the hit reports that no damage was taken.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        if (!m_9236_().f_46443_) m_146870_();
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // The watcher despawns whenever the despawn check allows, however far away the nearest
        // player is.
        return true;
    }
}
