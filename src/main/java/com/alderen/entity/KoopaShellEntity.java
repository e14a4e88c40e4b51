package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * A Koopa shell that can be kicked. A moving shell slides in a straight line,
 * hurts what it hits and turns around at walls; after enough wall bounces it
 * poofs. A standing shell slows to a stop and poofs after a minute idle.
 */
public class KoopaShellEntity extends GeoObjectEntity {

    private static final EntityDataAccessor<Boolean> MOVING =
            SynchedEntityData.m_135353_(KoopaShellEntity.class, EntityDataSerializers.f_135035_);

    private static final RawAnimation IDLE =
            RawAnimation.begin().thenLoop("animation.koopa_shell.idle");
    private static final RawAnimation SPIN =
            RawAnimation.begin().thenLoop("animation.koopa_shell.spin");

    private static final double SPEED = 0.55;
    /**
     * 1200 ticks, which is 60 seconds.
     */
    private static final int DESPAWN_IDLE_TICKS = 20 * 60;
    private static final int MAX_BOUNCES = 20;

    private double dirX;
    private double dirZ;
    private int kickCooldown;
    private int idleTicks;
    private int bounces;
    /** Who kicked it; spared from its hits while the kick cooldown runs. */
    private UUID kicker;

    public KoopaShellEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(MOVING, false);
    }

    private boolean moving() { return this.f_19804_.m_135370_(MOVING); }

    @Override
    protected RawAnimation currentAnimation() { return moving() ? SPIN : IDLE; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (this.kickCooldown > 0) this.kickCooldown--;

        Vec3 v = m_20184_();
        // Grounded shells get no vertical speed; airborne ones fall 0.04 faster each tick.
        double vy = m_20096_() ? 0.0 : v.f_82480_ - 0.04;

        if (moving()) {
            this.idleTicks = 0;
            m_6478_(MoverType.SELF, new Vec3(dirX * SPEED, vy, dirZ * SPEED));
            if (f_19862_) { // wall: turn around
                // The count rises before the direction reverses, so the MAX_BOUNCES-th wall hit
                // poofs the shell instead of turning it.
                if (++bounces >= MAX_BOUNCES) { poof(); return; }
                dirX = -dirX;
                dirZ = -dirZ;
                m_9236_().m_5594_(null, m_20183_(), ModSounds.SHELL_KICK.get(),
                        SoundSource.HOSTILE, 0.6f, 1.4f);
            }
            hitEntities();
        } else {
            // Standing shells slide to a stop, then expire.
            m_20334_(v.f_82479_ * 0.6, vy, v.f_82481_ * 0.6);
            m_6478_(MoverType.SELF, m_20184_());
            if (++idleTicks > DESPAWN_IDLE_TICKS) poof();
        }
        // Writes the computed vertical speed back so the fall builds up across ticks.
        m_20334_(m_20184_().f_82479_, vy, m_20184_().f_82481_);
    }

    private void hitEntities() {
        for (LivingEntity target : m_9236_().m_45976_(LivingEntity.class,
                m_20191_().m_82400_(0.3))) {
            damage(target);
        }
    }

    private boolean damage(LivingEntity target) {
        Entity owner = this.kicker != null && m_9236_() instanceof ServerLevel server
                ? server.m_8791_(this.kicker) : null;
        // The kicker is spared only while the 10-tick kick cooldown runs; after that the shell
        // hits its own kicker.
        if (target == owner && kickCooldown > 0) return false;
        if (target.m_6469_(m_269291_().m_269390_(this, owner), 6.0f)) {
            // The knockback arguments are the negated travel direction.
            target.m_147240_(0.5, -dirX, -dirZ);
            return true;
        }
        return false;
    }

    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || !(player instanceof ServerPlayer sp)
                || sp.m_5833_() || kickCooldown > 0) return;
        if (m_20202_() == player) return; // carried by this player: left alone
        boolean stomp = MarioEnemy.isStomping(sp, this);
        if (moving() && stomp) {
            // Catch a coasting shell underfoot.
            f_19804_.m_135381_(MOVING, false);
            MarioEnemy.bounce(sp, 0.5);
            kickCooldown = 10;
            m_9236_().m_5594_(null, m_20183_(), ModSounds.ENEMY_STOMP.get(),
                    SoundSource.HOSTILE, 1.0f, 1.0f);
        } else if (moving()) {
            damage(sp); // walk into a moving shell: ouch
        } else {
            // Both stomp and bump kick it away from the toucher.
            kick(sp, m_20185_() - sp.m_20185_(), m_20189_() - sp.m_20189_());
            if (stomp) MarioEnemy.bounce(sp, 0.5);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only player-caused hits on a standing shell kick it; these report success without
        // passing damage on.
        if (m_9236_().f_46443_ || !(source.m_7639_() instanceof Player player)
                || moving()) return super.m_6469_(source, amount);
        Vec3 look = player.m_20154_();
        kick(player, look.f_82479_, look.f_82481_);
        return true; // hits just shove it along
    }

    // Sits higher when carried by a player.
    @Override
    public double m_6049_() {
        return (m_20202_() instanceof Player ? 0.45 : super.m_6049_());
    }

    /** Kicks the shell away in the direction the player is facing. */
    public void throwFrom(Player player) {
        Vec3 look = Vec3.m_82498_(0, player.m_146908_());
        kick(player, look.f_82479_, look.f_82481_);
    }

    private void kick(Player player, double dx, double dz) {
        launch(player, dx, dz, MAX_BOUNCES);
    }

    /**
     * Sends the shell sliding along (dx, dz) on behalf of {@code owner};
     * {@code maxBounces} caps the wall bounces before it poofs.
     */
    public void launch(Entity owner, double dx, double dz, int maxBounces) {
        double len = Math.sqrt(dx * dx + dz * dz);
        // A near-zero direction leaves the shell as it was, with no kicker, cooldown or sound.
        if (len < 1.0e-4) return;
        dirX = dx / len;
        dirZ = dz / len;
        this.kicker = owner.m_20148_();
        this.kickCooldown = 10;
        // Presets the counter so maxBounces wall hits remain, capped at MAX_BOUNCES: 5 gives 15,
        // and the shell poofs on its 5th wall.
        this.bounces = MAX_BOUNCES - Math.min(maxBounces, MAX_BOUNCES);
        f_19804_.m_135381_(MOVING, true);
        m_9236_().m_5594_(null, m_20183_(), ModSounds.SHELL_KICK.get(),
                SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    /** Whether the shell is currently sliding. */
    public boolean isMoving() {
        return moving();
    }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only motion state, direction and bounce count are saved; kicker and cooldown start
        // cleared after a reload.
        this.f_19804_.m_135381_(MOVING, tag.m_128471_("Moving"));
        dirX = tag.m_128459_("DirX");
        dirZ = tag.m_128459_("DirZ");
        bounces = tag.m_128451_("Bounces");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("Moving", moving());
        tag.m_128347_("DirX", dirX);
        tag.m_128347_("DirZ", dirZ);
        tag.m_128405_("Bounces", bounces);
    }
}
