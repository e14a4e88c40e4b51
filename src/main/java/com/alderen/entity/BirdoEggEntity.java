/*
 * An egg projectile with two states, kept in the synced RETURNED flag. launch places it and gives
 * it a flat velocity, and each tick moves it by that velocity on both client and server. Only the
 * server goes on to check its age, collisions and contacts. Before it is returned, it hurts the
 * first living target that is not a MarioEnemy and not its owner. A player hitting it flips it to
 * the returned state and aims it at the nearest Birdo, and after that only a Birdo can be hit. The
 * owner and the returned flag are saved; returnedBy is not.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Comparator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An egg spat by Birdo: it flies straight without gravity and cracks on its first target, dealing 3 damage.
 * A player who hits it sends it back toward the nearest Birdo, which then takes 12 damage.
 */
public class BirdoEggEntity extends Entity {

    public static final float HIT_DAMAGE = 3F;
    public static final float RETURN_DAMAGE = 12F;
    private static final double SPEED = 0.35;
    private static final double RETURN_SPEED = 0.5;
    /**
     * The limit is measured against the tick counter, which is reset on return, so a returned egg
     * gets a fresh 100 ticks.
     */
    private static final int LIFETIME = 100;
    private static final EntityDataAccessor<Boolean> RETURNED =
            SynchedEntityData.m_135353_(BirdoEggEntity.class, EntityDataSerializers.f_135035_);

    /**
     * The spawning Birdo's UUID. It keeps the egg from hitting its owner and is looked up again to
     * credit the owner for the damage.
     */
    @Nullable
    private UUID owner;
    /**
     * The player who sent the egg back, credited for the return damage. It isn't saved, so after a
     * reload the return damage is credited to no player.
     */
    @Nullable
    private UUID returnedBy;

    public BirdoEggEntity(EntityType<? extends BirdoEggEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /** Spawns an egg headed horizontally in {@code direction} from {@code at}. */
    public static BirdoEggEntity launch(EntityType<? extends BirdoEggEntity> type, LivingEntity birdo,
                                        Vec3 at, Vec3 direction) {
        BirdoEggEntity egg = new BirdoEggEntity(type, birdo.m_9236_());
        egg.owner = birdo.m_20148_();
        egg.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, birdo.m_146908_(), 0F);
        // Zeroes the vertical part. If what is left has squared length of 1e-4 or less (a target
        // almost straight above or below), the egg starts with zero velocity; otherwise it flies
        // at 0.35 per tick.
        Vec3 flat = direction.m_82542_(1, 0, 1);
        egg.m_20256_(flat.m_82556_() > 1e-4 ? flat.m_82541_().m_82490_(SPEED) : Vec3.f_82478_);
        birdo.m_9236_().m_7967_(egg);
        return egg;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(RETURNED, false);
    }

    public boolean isReturned() {
        return this.f_19804_.m_135370_(RETURNED);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Movement runs before the client check, so the client moves the egg along with the
        // server.
        this.m_6478_(MoverType.SELF, this.m_20184_());
        if (this.m_9236_().f_46443_) {
            return;
        }
        // The egg cracks once it is older than LIFETIME or when the f_19862_ flag is set.
        if (this.f_19797_ > LIFETIME || this.f_19862_) {
            crack();
            return;
        }
        // Checks living entities inside the box grown by 0.05, filtered by m_6084_. The first one
        // that qualifies ends the tick.
        for (LivingEntity hit : this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(0.05), LivingEntity::m_6084_)) {
            if (isReturned()) {
                if (hit instanceof BirdoEntity birdo) {
                    // If that player can't be found in the level, the damage is credited to null.
                    Player by = this.returnedBy == null ? null : this.m_9236_().m_46003_(this.returnedBy);
                    birdo.m_6469_(this.m_269291_().m_269390_(this, by), RETURN_DAMAGE);
                    crack();
                    return;
                }
            } else if (!(hit instanceof MarioEnemy) && !hit.m_20148_().equals(this.owner)
                    && hit.m_20186_() < this.m_20191_().f_82292_ - 0.1
                    && !(hit instanceof Player p && (p.m_7500_() || p.m_5833_()))) {
                hit.m_6469_(this.m_269291_().m_269390_(this,
                        this.owner == null ? null : ((ServerLevel) this.m_9236_()).m_8791_(this.owner)), HIT_DAMAGE);
                crack();
                return;
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only the first hit whose cause is a player has any effect; every other source, or a
        // second hit, is ignored and returns false.
        if (!this.m_9236_().f_46443_ && !isReturned() && source.m_7639_() instanceof Player player) {
            this.f_19804_.m_135381_(RETURNED, true);
            this.returnedBy = player.m_20148_();
            // Picks the closest living Birdo within 32 blocks of the egg's box and aims at half
            // its height. With no Birdo in reach, the egg follows the player's view direction
            // instead.
            BirdoEntity birdo = this.m_9236_().m_6443_(BirdoEntity.class, this.m_20191_().m_82400_(32),
                    LivingEntity::m_6084_).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
            Vec3 dir = birdo != null
                    ? birdo.m_20182_().m_82520_(0, birdo.m_20206_() * 0.5, 0).m_82546_(this.m_20182_())
                    : player.m_20154_();
            // Unlike launch, this keeps the vertical part, so a returned egg can fly up or down.
            this.m_20256_(dir.m_82541_().m_82490_(RETURN_SPEED));
            this.f_19797_ = 0;
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.SHELL_KICK.get(), SoundSource.PLAYERS, 1F, 1F);
            return true;
        }
        return false;
    }

    public void crack() {
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 0.3,
                    this.m_20189_(), 8, 0.2, 0.2, 0.2, 0.02);
        }
        // Removes the egg, on the client too, although particles are only sent from a server
        // level.
        this.m_146870_();
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing "Returned" key leaves the flag unset, and a missing "Owner" keeps the current
        // owner.
        this.f_19804_.m_135381_(RETURNED, tag.m_128471_("Returned"));
        if (tag.m_128403_("Owner")) {
            this.owner = tag.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only the flag and owner are written, and returnedBy is left out.
        tag.m_128379_("Returned", isReturned());
        if (this.owner != null) {
            tag.m_128362_("Owner", this.owner);
        }
    }
}
