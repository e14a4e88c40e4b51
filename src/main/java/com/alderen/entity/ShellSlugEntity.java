package com.alderen.entity;

import com.alderen.ModRegistry;
import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/** Shell Slug — a slow deep-cave enemy that can be tempted with coins. Stomping it kicks it
 *  into a rolling shell that slides forward until it hits a living entity or a wall, or the
 *  roll runs out. Hitting something shatters the shell and kills the slug. */
public class ShellSlugEntity extends MarioEnemy {

    public static final int ROLL_TICKS = 30;
    public static final float HIT_DAMAGE = 8f;
    public static final double ROLL_SPEED = 0.4;
    /** Natural spawns only happen below this height. */
    public static final int MAX_SPAWN_Y = -30;

    private static final EntityDataAccessor<Boolean> ROLLING =
            SynchedEntityData.m_135353_(ShellSlugEntity.class, EntityDataSerializers.f_135035_);
    private static final RawAnimation ROLL = RawAnimation.begin().thenLoop("animation.shellslug.roll");

    /**
     * Zero means not rolling; the synced ROLLING flag mirrors this for clients, which never see
     * this counter.
     */
    private int roll;  // ticks of shell rolling remaining

    public ShellSlugEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.deepshail.idle", "animation.deepshail.walk", "animation.shellslug.stun");
        // Experience reward for killing it.
        this.f_21364_ = 3;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 4.0)
                .m_22268_(Attributes.f_22279_, 0.2)            // unhurried lumber
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22281_, 0.0)
                .m_22268_(Attributes.f_22278_, 0.5);
    }

    /** Deep caves only: below MAX_SPAWN_Y, on a solid block, out of sight of the sky.
     *  Spawners and spawn eggs always succeed. */
    public static boolean checkSpawn(EntityType<? extends Monster> type, ServerLevelAccessor level,
                                     MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Spawners and spawn eggs skip all the depth, floor and sky checks.
        if (reason == MobSpawnType.SPAWNER || reason == MobSpawnType.SPAWN_EGG) return true;
        return pos.m_123342_() < MAX_SPAWN_Y
                && level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())
                && !level.m_45527_(pos);   // no open sky above
    }

    /* ---------- synced data, goals & stomp ---------- */

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The flag must be registered here, before any read in isRolling or the render code.
        this.f_19804_.m_135372_(ROLLING, false);
    }

    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new TemptGoal(this, 1.0,
                Ingredient.m_43929_(ModRegistry.COIN.get()), false));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
    }

    public boolean isRolling() { return this.f_19804_.m_135370_(ROLLING); }

    @Override
    protected Stomp stompReaction() {
        // A rolling shell bounces the stomper; otherwise the stomp kicks it.
        return isRolling() ? Stomp.BOUNCE : Stomp.TRANSFORM;
    }

    @Override
    protected void onTransformStomp(ServerPlayer player) { kick(player.m_146908_()); }

    /* ---------- the kick ---------- */

    public void kick(float yaw) {
        this.m_146922_(yaw);
        this.m_5618_(yaw);
        this.m_5616_(yaw);
        // A repeated kick restarts the full roll and takes the new yaw.
        this.roll = ROLL_TICKS;
        this.f_19804_.m_135381_(ROLLING, true);
        this.m_9236_().m_5594_(null, this.m_20183_(),
                ModSounds.SHELL_KICK.get(), SoundSource.NEUTRAL, 1f, 1f);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (this.roll <= 0) return;
        // The path is cleared every rolling tick so tempt or stroll goals cannot steer the shell.
        this.m_21573_().m_26573_();
        Vec3 dir = Vec3.m_82498_(0.0F, this.m_146908_());
        // Rolling overrides normal movement.
        this.m_20334_(dir.f_82479_ * ROLL_SPEED, this.m_20184_().f_82480_, dir.f_82481_ * ROLL_SPEED);
        // Particles are emitted every third rolling tick, only on the server.
        if (this.m_9236_() instanceof ServerLevel server && this.roll % 3 == 0) {
            server.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(),
                    1, 0.2, 0.02, 0.2, 0.01);  // scuff trail
        }

        // After the first few ticks, the first living entity touched is hit and the shell breaks.
        if (this.roll < ROLL_TICKS - 3) {
            for (Entity e : this.m_9236_().m_6249_(this,
                    this.m_20191_().m_82400_(0.3), e -> e instanceof LivingEntity && e.m_6084_())) {
                if (e.m_6469_(this.m_269291_().m_269333_(this), HIT_DAMAGE)) {
                    e.m_20334_(dir.f_82479_ * 0.6, 0.6, dir.f_82481_ * 0.6);
                    e.f_19864_ = true;
                }
                shatter();
                return;
            }
        }
        // Wall contact is checked after entity hits, so an entity pinned against a wall still
        // takes the hit.
        if (this.f_19862_) {  // rolled the shell into a wall
            shatter();
            return;
        }
        // The flag is cleared only when the counter reaches exactly zero; an early return from
        // shatter has already cleared it.
        if (--this.roll == 0) this.f_19804_.m_135381_(ROLLING, false);
    }

    /** The shell breaks and the slug dies. */
    private void shatter() {
        // The counter is reset before dealing self-damage, so nothing else runs in the rolling
        // state afterwards.
        this.roll = 0;
        this.f_19804_.m_135381_(ROLLING, false);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_271369_, SoundSource.NEUTRAL, 1.2f, 1f);
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_152559_.m_49966_()),
                    this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(), 20, 0.3, 0.3, 0.3, 0.1);
        }
        // Ten times max health is meant to exceed any remaining health and armor reduction in one
        // hit.
        this.m_6469_(this.m_269291_().m_269264_(), this.m_21233_() * 10);
    }

    /** Ignores damage with the checked tag, the two listed damage types and arrows. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Rejected sources never reach the base handler, so they cause no hurt effects or
        // knockback either.
        if (source.m_269533_(DamageTypeTags.f_268549_)
                || source.m_276093_(DamageTypes.f_268585_)
                || source.m_276093_(DamageTypes.f_268722_)
                || source.m_7640_() instanceof AbstractArrow) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        return isRolling() ? ROLL : super.loopAnimation(state);
    }

    @Override
    protected Map<String, String> actions() { return Map.of(); }

    /**
     * Returning false keeps it from despawning.
     */
    public boolean m_8028_() { return false; }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hit) {
        super.m_7472_(source, looting, hit);
        // Coins are dropped on top of the normal death loot.
        dropCoins(1);
    }
}
