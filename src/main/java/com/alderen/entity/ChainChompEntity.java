package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Chain Chomp — a tethered biter. It leashes to an anchor point
 * ({@link #CHAIN} blocks) and lunges at whatever comes within aggro range
 * of the anchor, biting on contact. It does NOT path around the map; its
 * reach is the chain.
 */
public class ChainChompEntity extends MarioEnemy {
    /** Leash length: the Chomp can roam this far from its anchor. */
    public static final double CHAIN = 6.0;
    /** Target within this range of the anchor provokes the bark + lunge. */
    private static final double AGGRO = 9.0;

    /**
     * Null until the first server tick, which pins it to the block the Chomp stands on then; a
     * saved anchor read back in takes its place before that.
     */
    @Nullable
    private BlockPos anchor;
    private int lungeCooldown = 30;
    private int biteCooldown;
    private int hopTimer = 20;

    public ChainChompEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.ChainChomp.new", "animation.ChainChomp.new",
                "animation.ChainChomp.new");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.0)  // it lunges on its own; no ground chase
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22284_, 8.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.addPlayerTargeting();
    }

    /** Chain Chomps are never squashed by a stomp. */
    @Override protected Stomp stompReaction() { return Stomp.DAMAGE; }

    @Override protected float stompDamage() { return 5.0F; }

    @Override protected Map<String, String> actions() {
        return Map.of("attack", "animation.ChainChomp.attack");
    }

    /**
     * Server-side lunge, idle hop and bite. Also enforces the chain leash.
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();

        // Lazy anchoring means a Chomp placed or spawned anywhere stakes itself where it first
        // ticks, not where it was built.
        if (anchor == null) anchor = this.m_20183_();
        Vec3 home = Vec3.m_82539_(anchor);

        if (lungeCooldown > 0) lungeCooldown--;
        if (biteCooldown > 0) biteCooldown--;

        LivingEntity target = this.m_5448_();
        // Reach is measured from the anchor, not from the Chomp, so a target 9 blocks from the
        // stake provokes a lunge even when the Chomp itself sits at the far end of its chain.
        boolean inReach = target != null && target.m_20238_(home) <= AGGRO * AGGRO;
        if (inReach && lungeCooldown == 0 && this.m_20096_()) {
            // Lunge at the target within its reach.
            Vec3 dir = new Vec3(target.m_20185_() - this.m_20185_(), 0, target.m_20189_() - this.m_20189_()).m_82541_();
            // The unit direction times 1.1 gives about 1.1 blocks per tick sideways plus a 0.35
            // hop; a target standing on the Chomp's own column normalises a zero vector, so the
            // lunge is then a straight hop up.
            this.m_20334_(dir.f_82479_ * 1.1, 0.35, dir.f_82481_ * 1.1);
            playAction("attack");
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    ModSounds.CHAIN_CHOMP_BARK.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            // 45 ticks between lunges; the counter starts at 30, so the first lunge can come a
            // second and a half after load.
            lungeCooldown = 45;
        } else if (!inReach && this.m_20096_() && --hopTimer <= 0) {
            // Idle: drift back toward its stake with a random hop so it isn't frozen.
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            // Pulls home at 8% of the gap per hop: 5 blocks out adds 0.4 to the 0.12 random drift,
            // so far Chomps hop back faster.
            Vec3 toHome = home.m_82546_(this.m_20182_()).m_82490_(0.08);
            this.m_20334_(Math.cos(angle) * 0.12 + toHome.f_82479_, 0.3,
                    Math.sin(angle) * 0.12 + toHome.f_82481_);
            // Next idle hop in 25 to 44 ticks.
            hopTimer = 25 + this.f_19796_.m_188503_(20);
        }
        // Close-range bite on contact.
        if (target != null && biteCooldown == 0
                && this.m_20191_().m_82400_(0.3).m_82381_(target.m_20191_())) {
            // Calls the parent's attack directly because this class's own override always returns
            // false; only that direct call deals the bite.
            if (super.m_7327_(target)) {
                this.m_9236_().m_5594_(null, this.m_20183_(),
                        ModSounds.CHAIN_CHOMP_BITE.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            }
            // Set even when the hit failed, so a blocked bite still waits 20 ticks.
            biteCooldown = 20;
        }

        // Snap a stretched chain back to the tether.
        Vec3 offset = new Vec3(this.m_20185_() - home.f_82479_, 0, this.m_20189_() - home.f_82481_);
        // Runs after lunge and hop so a velocity set this tick cannot carry it past the leash;
        // only the horizontal distance counts, a fall or jump is not clamped.
        if (offset.m_82553_() > CHAIN) {
            Vec3 clamped = home.m_82549_(offset.m_82541_().m_82490_(CHAIN));
            this.m_6034_(clamped.f_82479_, this.m_20186_(), clamped.f_82481_);
            // Horizontal speed is zeroed so it does not keep pushing past the chain next tick;
            // vertical speed is kept so it still falls.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
        }
    }

    /** Bite damage is applied above; disable the vanilla method. */
    @Override public boolean m_7327_(Entity target) { return false; }

    /** Anchored on its chain — no shove. */
    @Override public void m_147240_(double strength, double x, double z) { }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (anchor != null) tag.m_128365_("Anchor", NbtUtils.m_129224_(anchor));
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Anchor")) anchor = NbtUtils.m_129239_(tag.m_128469_("Anchor"));
    }
}
