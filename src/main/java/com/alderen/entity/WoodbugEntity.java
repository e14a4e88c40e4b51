/*
 * Defines a small critter that strolls, looks around and flees players, and takes an emerald
 * texture variant when it spawns in one of three kingdom biomes. Its update method counts the
 * calls in which a player is found within 7.0 of it. Once that count reaches BURROW_AFTER it plays
 * the disappear action, and five calls later burrow spawns block particles and removes it. The
 * GREEN flag lives in synced entity data: it is set at spawn, saved under "Green", read back on
 * load and checked by textureVariant.
 */
package com.alderen.entity;

import com.alderen.kingdom.KingdomBiomes;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;

/**
 * A Maple Bug: wanders around until a player has been near it long enough,
 * then plays its disappear animation and burrows away.
 */
public class WoodbugEntity extends MarioCritter implements RenderEffects {
    /** Ticks with a player nearby before it burrows. */
    public static final int BURROW_AFTER = 200;

    /**
     * Kept in synced entity data so textureVariant reads the same value on both sides; m_8097_
     * registers it with a default of false.
     */
    private static final EntityDataAccessor<Boolean> GREEN =
            SynchedEntityData.m_135353_(WoodbugEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Count of calls that found a player nearby. Nothing resets it, so time spent near separate
     * players adds up. It is not written to the save tag, so a reloaded bug starts again from
     * zero.
     */
    private int watched;

    public WoodbugEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level, "animation.MapleBug.idle", "animation.MapleBug.run", "animation.MapleBug.disappear");
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.5D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(GREEN, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win, so fleeing a player within 4 blocks takes over from strolling and
        // looking around.
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(this, Player.class, 4.0f, 1.0, 1.2));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff, MobSpawnType spawnType,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        Holder<Biome> biome = level.m_204166_(m_20183_());
        // True only for EMERALD_FOREST, MOLE_HILLS or CHEEP_CHEEP_BEACH at the block where it
        // spawns; any other biome stores false.
        this.f_19804_.m_135381_(GREEN, biome.m_203565_(KingdomBiomes.EMERALD_FOREST)
                || biome.m_203565_(KingdomBiomes.MOLE_HILLS) || biome.m_203565_(KingdomBiomes.CHEEP_CHEEP_BEACH));
        return super.m_6518_(level, diff, spawnType, data, tag);
    }

    /** Once watched long enough, the disappear animation plays, then it burrows. */
    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Once the threshold is reached, the player check below is skipped and the count only
        // moves toward removal.
        if (watched >= BURROW_AFTER) {
            // Trace: the call that raises watched from 200 to 201 starts the disappear animation,
            // and only that call does. Calls that raise it to 202 through 205 do nothing, and the
            // call that raises it to 206 runs burrow.
            if (++watched == BURROW_AFTER + 1) playAction("disappear");
            if (watched > BURROW_AFTER + 5) burrow();
            return;
        }
        // One is added only when a player is found; with none found the count stays where it is.
        if (this.m_9236_().m_45930_(this, 7.0) != null) watched++;
    }

    /** Spawns particles of the block below, then removes itself. */
    public void burrow() {
        // Particles are sent only from a server level, but the removal below runs on either side.
        if (m_9236_() instanceof ServerLevel server) {
            // The particle uses the block state directly beneath the bug's position, so the burst
            // matches the ground it digs into.
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                    m_9236_().m_8055_(m_20183_().m_7495_())), m_20185_(), m_20186_(), m_20189_(),
                    12, 0.2, 0.05, 0.2, 0.1);
        }
        this.m_146870_();
    }

    /**
     * Rises past BURROW_AFTER during the disappear phase, up to BURROW_AFTER + 6 on the call that
     * burrows.
     */
    public int watchedTicks() {
        return watched;
    }

    @Override
    protected Map<String, String> actions() {
        // The "disappear" key must match the name passed to playAction in the update method.
        return Map.of("disappear", "animation.MapleBug.disappear");
    }

    @Override
    @Nullable
    public String textureVariant() {
        // Any bug not flagged green returns null here.
        return this.f_19804_.m_135370_(GREEN) ? "emeraldbug" : null;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Written and read under the same "Green" key, so the variant survives a reload.
        tag.m_128379_("Green", this.f_19804_.m_135370_(GREEN));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(GREEN, tag.m_128471_("Green"));
    }
}
