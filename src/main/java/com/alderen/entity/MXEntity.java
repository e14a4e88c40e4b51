/*
 * Runs a hostile boss that, on each server AI tick, first plays a frozen intro and then chases a
 * player. It teleports or leaps to close the distance, breaks nearby soft blocks and punishes
 * players that its hunt skips. Its horizontal start is recorded on the first server tick, and the
 * Manhattan distance from it is counted down. Once that distance is used up, escaped removes it;
 * escaping and dying both mark the MxEvent as survived. The ticks counter times the intro, the
 * once-a-second action-bar update and block smashing every fifth tick, and it is saved with the
 * start so a reloaded MX resumes.
 */
package com.alderen.entity;

import com.alderen.ModSounds;
import com.alderen.kingdom.MxEvent;
import com.alderen.kingdom.Realms;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

/**
 * MX, a hostile Mario that hunts the nearest non-creative player, smashes soft blocks around itself and
 * escapes once it has travelled {@link #ESCAPE_DISTANCE} blocks from where it started. Its death or its
 * escape calls {@link MxEvent#markSurvived()}.
 *
 * <p>For the first {@link #INTRO_TICKS ticks} it stands still while the intro line is sent word by word
 * to every nearby player's chat — "Innocence doesn't get you … FAR".
 */
public class MXEntity extends MarioEnemy implements RenderEffects {
    public static final int INTRO_TICKS = 50;
    public static final int ESCAPE_DISTANCE = 1500;
    /**
     * The words pair by index with INTRO_AT ticks: "get" is sent on tick 32, and "FAR" follows two
     * ticks after the last word, on tick 40, well inside INTRO_TICKS.
     */
    private static final String[] INTRO = {"Innocence", "doesn't", "get", "you"};
    private static final int[] INTRO_AT = {1, 17, 32, 38};

    public static final double LEAP_RANGE = 32;
    public static final double TELEPORT_RANGE = 48;

    /**
     * Synced counter set to 30 by a teleport and lowered by one each server tick until 0, so it
     * stays positive for 30 ticks after each teleport.
     */
    private static final EntityDataAccessor<Integer> WAHOO =
            SynchedEntityData.m_135353_(MXEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Null until the first server tick; remainingDistance reads only its X and Z.
     */
    @Nullable private Vec3 start;
    /**
     * Starts at 0, so the first tauntCheaters call drops it to -1 and fires at once.
     */
    private int taunt;
    private int ticks;

    public MXEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.MX.idle", "animation.MX.run", "animation.MX.idle");
        this.f_21364_ = 50;
        m_21530_();
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 160.0)
                .m_22268_(Attributes.f_22279_, 0.4)
                .m_22268_(Attributes.f_22281_, 12.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * Only natural and chunk-generation spawns are limited; any other reason always passes. Both
     * limited paths also require no existing entity of this type in the level and the normal
     * monster spawn rules.
     */
    public static boolean checkSpawn(EntityType<? extends Monster> type, ServerLevelAccessor level,
            MobSpawnType reason, BlockPos pos, RandomSource random) {
        if (reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION) {
            ServerLevel server = level.m_6018_();
            if (server.m_46472_() == Realms.CORRUPTED) {
                // In the CORRUPTED realm only a 1-in-6 roll is added; elsewhere a 1-in-4 roll,
                // server.m_46462_() and an MxEvent not yet survived are required.
                return random.m_188503_(6) == 0 && server.m_143280_(type, e -> true).isEmpty()
                        && Monster.m_219013_(type, level, reason, pos, random);
            }
            return server.m_46462_() && !MxEvent.get(server).survived() && random.m_188503_(4) == 0
                    && server.m_143280_(type, e -> true).isEmpty()
                    && Monster.m_219013_(type, level, reason, pos, random);
        }
        return true;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(WAHOO, 0);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        // No target-selection goals are added; huntTarget sets the target itself on every hunt
        // tick.
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, true));
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return 8;
    }

    @Override
    protected Map<String, String> actions() {
        // Keys are the names passed to playAction in this class.
        return Map.of(
                "spawn", "animation.MX.spawn",
                "jump", "animation.MX.jump",
                "blocks", "animation.MX.blocks_break");
    }

    /** Horizontal (Manhattan) blocks he may still travel from his start before he escapes. */
    public int remainingDistance() {
        // Before the first server tick sets start, the full distance remains.
        if (start == null) {
            return ESCAPE_DISTANCE;
        }
        // Example: 900 blocks moved on X and 700 on Z gives 1600 travelled, so 1500 - 1600 = -100
        // and the next hunt tick escapes.
        double travelled = Math.abs(m_20185_() - start.f_82479_) + Math.abs(m_20189_() - start.f_82481_);
        return (int) Math.round(ESCAPE_DISTANCE - travelled);
    }

    // ----- the hunt -----

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // All hunting logic runs only on the server side.
        if (!(m_9236_() instanceof ServerLevel server)) {
            return;
        }
        if (start == null) {
            start = m_20182_();
        }
        ticks++;
        if (f_19804_.m_135370_(WAHOO) > 0) {
            f_19804_.m_135381_(WAHOO, f_19804_.m_135370_(WAHOO) - 1);
        }
        // Ticks 1 through 50 run only the intro; the return skips targeting, escaping and
        // smashing.
        if (ticks <= INTRO_TICKS) {
            intro(server);
            return;
        }
        LivingEntity target = huntTarget(server);
        // With no player in range, the escape check is skipped too, so he cannot escape while
        // unattended.
        if (target == null) {
            return;
        }
        // Travelled far enough: he gets away.
        if (remainingDistance() <= 0) {
            escaped(server);
            return;
        }
        // Show the remaining distance on the target's action bar once a second.
        if (ticks % 20 == 0 && target instanceof ServerPlayer player) {
            player.m_5661_(
                    Component.m_237113_(String.valueOf(remainingDistance()))
                            .m_130940_(ChatFormatting.DARK_RED), true);
        }
        // Horizontal Euclidean distance, not the Manhattan measure used for escaping. Example: dx
        // 30, dz 40 gives 50 > 48, so he teleports; dx 30, dz 20 gives about 36, so he leaps if on
        // the ground; closer, a 1-in-140 roll may trigger a smaller leap.
        double dist = Math.sqrt(Math.pow(target.m_20185_() - m_20185_(), 2) + Math.pow(target.m_20189_() - m_20189_(), 2));
        if (dist > TELEPORT_RANGE) {
            teleportAbove(target);
        } else if (dist > LEAP_RANGE && m_20096_()) {
            leapAt(target, 1.6);
        } else if (m_20096_() && f_19796_.m_188503_(140) == 0) {
            leapAt(target, 1.3);
        }
        // A separate roll from the leap roll, so the block animation can play in the same tick as
        // a leap.
        if (f_19796_.m_188503_(140) == 0) {
            playAction("blocks");
        }
        if (ticks % 5 == 0) {
            smashSoftBlocks(server);
        }
        tauntCheaters(server);
    }

    private void intro(ServerLevel server) {
        // Runs every intro tick: navigation stops and horizontal velocity is zeroed, while
        // vertical velocity is kept so he can still fall.
        m_21573_().m_26573_();
        m_20334_(0, m_20184_().f_82480_, 0);
        if (ticks == 1) {
            playAction("spawn");
            sound(ModSounds.MX_INTRO.get());
            sound(ModSounds.MX_RUN.get());
        }
        for (int i = 0; i < INTRO.length; i++) {
            if (ticks == INTRO_AT[i]) {
                tell(server, Component.m_237113_(INTRO[i]));
            }
        }
        if (ticks == INTRO_AT[INTRO.length - 1] + 2) {
            tell(server, Component.m_237113_("FAR").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        }
    }

    @Nullable
    private LivingEntity huntTarget(ServerLevel server) {
        // Keeps the current target while it is a player passing the checks below and in the same
        // level. Otherwise the nearest player within 256 blocks passing the first two checks
        // becomes the target; that may be null, which clears the target.
        LivingEntity target = m_5448_();
        if (target instanceof Player player && !player.m_7500_() && !player.m_5833_()
                && player.m_6084_() && player.m_9236_() == m_9236_()) {
            return target;
        }
        Player nearest = server.m_5788_(m_20185_(), m_20186_(), m_20189_(), 256,
                p -> !((Player) p).m_7500_() && !p.m_5833_());
        m_6710_(nearest);
        return nearest;
    }

    private void leapAt(LivingEntity target, double up) {
        // Horizontal speed is the offset divided by 30: a target 40 blocks away on X gives about
        // 1.33 per tick. Vertical speed is up * 0.6, so 0.96 for the far leap and 0.78 for the
        // near one.
        m_20334_((target.m_20185_() - m_20185_()) / 6 * 0.2, up * 0.6, (target.m_20189_() - m_20189_()) / 6 * 0.2);
        f_19812_ = true;
        playAction("jump");
        sound(ModSounds.MX_JUMP.get());
    }

    /** Teleports twelve blocks above the target with a "WaAHOoOoo". */
    public void teleportAbove(LivingEntity target) {
        m_6021_(target.m_20185_(), target.m_20186_() + 12, target.m_20189_());
        m_183634_();
        // Restarts the 30-tick WAHOO countdown.
        f_19804_.m_135381_(WAHOO, 30);
        sound(ModSounds.MX_WAHOO.get());
        if (m_9236_() instanceof ServerLevel server) {
            tell(server, Component.m_237113_("WaAHOoOoo"));
        }
    }

    private void smashSoftBlocks(ServerLevel server) {
        // The 3x3x3 cube is centred two blocks above his block position, so it covers Y+1 to Y+3.
        BlockPos feet = m_20183_().m_6630_(2);
        for (BlockPos pos : BlockPos.m_121940_(feet.m_7918_(-1, -1, -1), feet.m_7918_(1, 1, 1))) {
            BlockState state = server.m_8055_(pos);
            if (state.m_204336_(BlockTags.f_13035_) || state.m_204336_(Tags.Blocks.GLASS) || state.m_204336_(Tags.Blocks.GLASS_PANES)) {
                // The false argument breaks the block without drops.
                server.m_46953_(pos, false, this);
            }
        }
    }

    private void tauntCheaters(ServerLevel server) {
        // Pre-decrement with a reset to 200 makes this fire once every 200 hunt ticks.
        if (--taunt > 0) {
            return;
        }
        taunt = 200;
        // Picks players within 64 blocks (squared distance) that pass the same m_7500_ check
        // huntTarget rejects. Each gets a 200-tick effect at amplifier 1 and a message, and the
        // sound plays once per player.
        for (ServerPlayer player : server.m_8795_(p -> p.m_7500_() && p.m_20280_(this) < 64 * 64)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 1, false, false));
            player.m_213846_(Component.m_237113_("Pathetic cheater...").m_130940_(ChatFormatting.DARK_RED));
            sound(ModSounds.MX_CHEATER.get());
        }
    }

    private void escaped(ServerLevel server) {
        // Sent before removal so nearby players still get it.
        tell(server, Component.m_237115_("msg.alderen.mx_escaped")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        MxEvent.get(server).markSurvived();
        m_146870_();
    }

    private void tell(ServerLevel server, Component line) {
        // Squared distance against 256 * 256 reaches players within 256 blocks.
        for (ServerPlayer player : server.m_8795_(p -> p.m_20280_(this) < 256 * 256)) {
            player.m_213846_(line);
        }
    }

    private void sound(SoundEvent sound) {
        // The null player means everyone nearby hears it; volume 4 carries farther than volume 1.
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.HOSTILE, 4, 1);
    }

    // ----- death and saving -----

    @Override
    public void m_6667_(DamageSource source) {
        // Dying counts like escaping, so the event is marked survived either way.
        super.m_6667_(source);
        if (m_9236_() instanceof ServerLevel server) {
            MxEvent.get(server).markSurvived();
        }
    }

    /** Never despawns by distance. */
    @Override
    public boolean m_6785_(double distanceSq) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saving ticks keeps a reloaded MX from replaying the intro; taunt and WAHOO are not saved
        // and start again from 0.
        tag.m_128405_("Ticks", ticks);
        if (start != null) {
            tag.m_128347_("StartX", start.f_82479_);
            tag.m_128347_("StartZ", start.f_82481_);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ticks = tag.m_128451_("Ticks");
        if (tag.m_128441_("StartX")) {
            // Only X and Z were saved, so Y comes from the loaded position; remainingDistance
            // ignores it anyway.
            start = new Vec3(tag.m_128459_("StartX"), m_20186_(), tag.m_128459_("StartZ"));
        }
    }

    @Nullable
    public Vec3 start() {
        return start;
    }

    /**
     * Returns only the four intro words; "FAR" is not included.
     */
    public static List<String> introLines() {
        return List.of(INTRO);
    }
}
