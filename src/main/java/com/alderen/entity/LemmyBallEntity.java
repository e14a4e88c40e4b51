/*
 * Runs a projectile that is lobbed on an arc and then keeps its horizontal speed through up to six
 * block bounces. A synced BIG flag scales its size, render scale, hop heights, damage and bounce
 * pitch. The thrower sets BIG in the constructor and then calls lob, which records the speed later
 * reused on each floor bounce. Block hits, entity hits, incoming damage and the tick all run their
 * logic only on the server, and every pop goes through poof. Big, bounce count and speed are
 * written to and read from saved data.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Lemmy's circus ball. Lobbed on an arc, it bounces off floors, ceilings and walls,
 * and pops after too many bounces, when it is hit, or in water or lava.
 */
public class LemmyBallEntity extends ThrowableProjectile implements GeoEntity, RenderEffects {

    public static final int MAX_BOUNCES = 6;
    public static final float DAMAGE = 4.0f;
    public static final float BIG_DAMAGE = 6.0f;

    /**
     * Stored in synced entity data, so both sides see the size; it defaults to false in m_8097_.
     */
    private static final EntityDataAccessor<Boolean> BIG =
            SynchedEntityData.m_135353_(LemmyBallEntity.class, EntityDataSerializers.f_135035_);
    private static final RawAnimation SPIN = RawAnimation.begin().thenLoop("animation.lemmy_ball.spin");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Counts block hits; the seventh hit pops the ball.
     */
    private int bounces;
    private double speed;   // horizontal speed, preserved across bounces

    public LemmyBallEntity(EntityType<? extends LemmyBallEntity> type, Level level) {
        super(type, level);
    }

    public LemmyBallEntity(Level level, LivingEntity thrower, boolean big) {
        super(ModEntities.LEMMY_BALL.get(), thrower, level);
        // Set before m_6210_ so the call sees the big flag.
        this.f_19804_.m_135381_(BIG, big);
        this.m_6210_();
    }

    public boolean big() { return this.f_19804_.m_135370_(BIG); }
    public int bounces() { return bounces; }

    /** Lob it on an arc toward a point at the given horizontal speed. */
    public void lob(Vec3 to, double flatSpeed) {
        Vec3 flat = to.m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
        // If the target is almost straight above or below (squared flat distance at most 0.0001),
        // the ball's yaw heading is used instead.
        Vec3 dir = flat.m_82556_() > 0.0001 ? flat.m_82541_() : Vec3.m_82498_(0, this.m_146908_());
        this.speed = flatSpeed;
        // Big balls start with 0.55 vertical velocity instead of 0.45.
        this.m_20334_(dir.f_82479_ * flatSpeed, big() ? 0.55 : 0.45, dir.f_82481_ * flatSpeed);
    }

    @Override protected void m_8097_() { this.f_19804_.m_135372_(BIG, false); }
    @Override public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // BIG changes are followed by m_6210_ here too, keeping it in step with the 1.6×
        // dimensions override below.
        if (BIG.equals(key)) this.m_6210_();
    }

    @Override public EntityDimensions m_6972_(Pose pose) {
        return big() ? super.m_6972_(pose).m_20388_(1.6f) : super.m_6972_(pose);
    }

    @Override public float renderScale(float partialTick) { return big() ? 1.6f : 1.0f; }

    @Override protected float m_7139_() { return 0.05f; } // floaty circus arc

    @Override public void m_8119_() {
        super.m_8119_();
        // Age and fluid checks run only on the server.
        if (m_9236_().f_46443_) return;
        // Pop it when it gets too old or lands in water or lava.
        if (f_19797_ > 300 || this.m_20072_() || this.m_20077_()) poof();
    }

    @Override protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        if (m_9236_().f_46443_) return;
        // Pre-increment: the first six hits bounce, and the seventh pops the ball before any
        // velocity change.
        if (++bounces > MAX_BOUNCES) { poof(); return; }

        Vec3 v = this.m_20184_();
        Direction face = hit.m_82434_();
        if (face == Direction.UP) {
            // Floor bounce: a fresh hop along its last heading at the lobbed speed.
            Vec3 flat = new Vec3(v.f_82479_, 0, v.f_82481_);
            // Example: flat (0.3, 0, 0.4) has length 0.5; with speed 0.8 it becomes (0.48, 0,
            // 0.64). If speed is 0 or the ball has no flat motion, the old flat velocity is kept.
            Vec3 forward = flat.m_82556_() > 0.0001 && speed > 0 ? flat.m_82541_().m_82490_(speed) : flat;
            this.m_20334_(forward.f_82479_, big() ? 0.6 : 0.5, forward.f_82481_);
        } else if (face == Direction.DOWN) {
            // Ceiling hits always send it downward at half the vertical speed: 0.3 becomes −0.15.
            this.m_20334_(v.f_82479_, -Math.abs(v.f_82480_) * 0.5, v.f_82481_);
        } else {
            // Wall bounce: reverse along the struck axis.
            this.m_20334_(face.m_122434_() == Direction.Axis.X ? -v.f_82479_ : v.f_82479_,
                    v.f_82480_, face.m_122434_() == Direction.Axis.Z ? -v.f_82481_ : v.f_82481_);
        }
        // Moves it 0.05 out from the struck face along its normal, so it starts the next tick
        // outside the block.
        this.m_146884_(hit.m_82450_().m_82549_(Vec3.m_82528_(face.m_122436_()).m_82490_(0.05)));
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.SPRING.get(),
                SoundSource.HOSTILE, 0.5f, big() ? 0.8f : 1.2f);
    }

    @Override protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        if (m_9236_().f_46443_) return;
        Entity target = hit.m_82443_();
        // Big balls deal 6 instead of 4. The push applies only if the damage call returns true.
        if (target.m_6469_(m_269291_().m_269390_(this, this.m_19749_()), big() ? BIG_DAMAGE : DAMAGE)) {
            // Push the target along the ball's heading with a small hop.
            Vec3 push = this.m_20184_().m_82542_(1, 0, 1).m_82541_().m_82490_(0.6);
            // Added to the target's existing velocity; a ball with no horizontal motion gives only
            // the 0.3 upward hop.
            target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, 0.3, push.f_82481_));
            target.f_19864_ = true;
        }
    }

    @Override protected boolean m_5603_(Entity target) {
        // Excludes the thrower, any MarioEnemy and other balls, so balls pass through the boss and
        // each other.
        return super.m_5603_(target) && target != this.m_19749_()
                && !(target instanceof MarioEnemy) && !(target instanceof LemmyBallEntity);
    }

    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        // Any damage that m_6673_ does not exempt pops it, and it reports the hit as taken on both
        // sides.
        if (!m_9236_().f_46443_) poof();
        return true;
    }

    public void poof() {
        // Particles and sound only when the level is a ServerLevel; m_146870_ runs in all cases.
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123759_, m_20185_(), m_20186_() + m_20206_() / 2, m_20189_(), 8, 0.2, 0.2, 0.2, 0.02);
            server.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModSounds.BUBBLE_POP.get(), SoundSource.HOSTILE, 0.7f, 0.8f);
        }
        this.m_146870_();
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Big", big());
        tag.m_128405_("Bounces", bounces);
        tag.m_128347_("Speed", speed);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(BIG, tag.m_128471_("Big"));
        bounces = tag.m_128451_("Bounces");
        // Restoring speed lets floor bounces after a reload keep the lobbed horizontal speed.
        speed = tag.m_128459_("Speed");
    }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller that loops the spin animation for the ball's whole life.
        controllers.add(new AnimationController<>(this, "spin", 0, event -> event.setAndContinue(SPIN)));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
