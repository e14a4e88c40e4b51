package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Cobrat lies hidden in the ground, invisible and untouchable, until a
 * player comes close; then it bursts out and bites or spits at its target. A
 * snake left without a target for a while sinks back into the ground and
 * heals up.
 */
public class CobratEntity extends MarioEnemy implements RenderEffects {

    /** Within this many blocks of a hidden snake it pops out of the sand. */
    public static final double EMERGE_RANGE = 8.0D;
    /** Ticks without a target before it sinks back underground (~8 s). */
    public static final int SINK_AFTER = 160;
    /** Base ticks between spits. */
    private static final int SHOOT_EVERY = 40;

    /**
     * Synced so the client sees the hidden state too; the model, collision and hurt checks all
     * read it through isHidden().
     */
    private static final EntityDataAccessor<Boolean> HIDDEN =
            SynchedEntityData.m_135353_(CobratEntity.class, EntityDataSerializers.f_135035_);

    /** Ticks since it last had a target. */
    private int lonelyTicks;
    /** Ticks until the next spit. */
    private int shootTimer = SHOOT_EVERY;
    /** Ticks until the next strike. */
    private int biteCooldown;

    public CobratEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.cobrat.idle", "animation.cobrat.idle", "animation.cobrat.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 12.0D)
                .m_22268_(Attributes.f_22279_, 0.0D) // stationary
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22278_, 0.6D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(HIDDEN, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        addPlayerTargeting();
    }

    public boolean isHidden() {
        return this.f_19804_.m_135370_(HIDDEN);
    }

    private void setHidden(boolean hidden) {
        this.f_19804_.m_135381_(HIDDEN, hidden);
        // Hiding also makes the entity invisible, so hidden and invisible always change together
        // here.
        this.m_6842_(hidden);
        // Re-applies the goal locks at once, so a snake that just sank stops moving and looking on
        // this same tick.
        this.m_8022_();
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData spawnData,
                                  @Nullable CompoundTag tag) {
        // Whatever path spawned it (natural, egg, command), it begins hidden.
        setHidden(true);
        // Hidden is set before the super call, so the snake starts buried whatever that call does.
        return super.m_6518_(level, difficulty, reason, spawnData, tag);
    }

    /** Pops out of the sand: leaves the hidden state and bursts free. */
    public void emerge() {
        // Only a hidden snake can emerge; calling this again after it has surfaced does nothing.
        if (!isHidden()) return;
        setHidden(false);
        lonelyTicks = 0;
        shootTimer = 20; // spits soon after it surfaces
        // Sets velocity outright to a small upward pop with no sideways drift.
        m_20334_(0.0D, 0.6D, 0.0D);
        sand(20);
    }

    private void sand(int count) {
        // Particles are sent only from the server; on the client this does nothing.
        if (!(m_9236_() instanceof ServerLevel server)) return;
        BlockState ground = server.m_8055_(BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2D, m_20189_()));
        // Over air there is nothing to kick up, so no particles are sent.
        if (ground.m_60795_()) return;
        server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                m_20185_(), m_20186_() + 0.1D, m_20189_(), count, 0.3D, 0.05D, 0.3D, 0.1D);
    }

    /** Spits a shot at the target. */
    public void spit(LivingEntity target) {
        EnemyBallEntity shot = new EnemyBallEntity(ModEntities.COBRAT_SHOT.get(), m_9236_(), this);
        shot.m_6034_(m_20185_(), m_20186_() + 1.3D, m_20189_());
        // Aims from the shot's spawn height at half the target's height, at speed 0.9 with 2.0
        // spread.
        shot.m_6686_(target.m_20185_() - m_20185_(), target.m_20227_(0.5D) - shot.m_20186_(),
                target.m_20189_() - m_20189_(), 0.9F, 2.0F);
        m_9236_().m_7967_(shot);
        playAction("shoot");
        m_9236_().m_5594_(null, m_20183_(), ModSounds.BIRDO_SPIT.get(),
                SoundSource.HOSTILE, 0.7F, 1.4F);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Cancels any path every tick, so the snake never walks even with a target set.
        this.m_21573_().m_26573_(); // snakes don't chase on foot, even when shooting
        // On the ground, sideways motion is zeroed and vertical motion is kept, so the pop out of
        // the sand still rises.
        if (m_20096_()) m_20334_(0.0D, m_20184_().f_82480_, 0.0D);

        if (isHidden()) {
            if (this.f_19797_ % 15 == 0) sand(2); // a faint stir of sand
            // Any player within 8 blocks brings it out, whether or not the snake can see them.
            if (m_9236_().m_5788_(m_20185_(), m_20186_(), m_20189_(), EMERGE_RANGE, EntitySelector.f_20406_) != null) {
                emerge();
            }
            // A hidden snake skips the cooldown, targeting and attack logic entirely.
            return;
        }

        if (biteCooldown > 0) biteCooldown--;
        LivingEntity target = m_5448_();
        if (target == null) {
            // Sinks only once on the ground, so a snake still in the air after emerging keeps
            // counting until it lands.
            if (++lonelyTicks >= SINK_AFTER && m_20096_()) {
                setHidden(true);
                // Sinking heals it fully, back to max health.
                this.m_21153_(this.m_21233_());
                sand(12);
            }
            return;
        }
        lonelyTicks = 0;
        this.m_21563_().m_24960_(target, 60.0F, 30.0F);
        this.m_5618_(this.m_6080_());

        // Within 2 blocks it bites; the spit timer does not count down while it is that close.
        if (m_20270_(target) < 2.0D) {
            if (biteCooldown == 0) {
                playAction("attack");
                // The cooldown starts only if the bite landed; a miss allows another try next
                // tick.
                if (m_7327_(target)) biteCooldown = 20;
            }
        } else if (--shootTimer <= 0 && this.m_142582_(target)) {
            spit(target);
            // Next spit comes after 40 to 54 ticks.
            shootTimer = SHOOT_EVERY + f_19796_.m_188503_(15);
        }
    }

    @Override
    protected void m_8022_() {
        super.m_8022_();
        if (isHidden()) {
            // Stay locked down in the sand.
            f_21345_.m_25360_(Goal.Flag.MOVE, false);
            f_21345_.m_25360_(Goal.Flag.LOOK, false);
            f_21345_.m_25360_(Goal.Flag.JUMP, false);
        }
    }

    /** Buried, it ignores all damage that doesn't bypass invulnerability. */
    @Override
    public boolean m_6673_(DamageSource source) {
        // Read as (hidden and not bypassing invulnerability) or super, so super's own checks still
        // apply while it is out.
        return isHidden() && !source.m_269533_(DamageTypeTags.f_268738_) || super.m_6673_(source);
    }

    /**
     * Only a surfaced snake counts as pickable.
     */
    @Override
    public boolean m_6087_() { return !isHidden() && super.m_6087_(); }

    // It can't be pushed around.
    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_7327_(Entity target) {
        // This also blocks the bite in the tick code while hidden.
        return !isHidden() && super.m_7327_(target);
    }

    @Override
    public void m_6123_(Player player) {
        // A player touching a hidden snake gets no contact reaction.
        if (!isHidden()) super.m_6123_(player);
    }

    /** The snake is fully invisible until it emerges. */
    @Override
    public boolean hideModel() {
        return isHidden();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        // A one-shot strike and a spit cue, over the shared walk/idle/death loops.
        return Map.of(
                "attack", "animation.cobrat.attack",
                "shoot", "animation.cobrat.shoot");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Hidden", isHidden());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading runs setHidden, so the invisible flag and goal locks match the saved state
        // again.
        setHidden(tag.m_128471_("Hidden"));
    }
}
