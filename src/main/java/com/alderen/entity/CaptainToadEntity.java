package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.core.MushroomKind;
import com.alderen.core.PowerData;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Captain Toad: a persistent NPC who runs the starter tutorial. He hands out gloves and boots,
 * then overalls and cap for a coin, then spawns a Goomba for the player to beat and rewards it
 * with a Super Mushroom. Afterwards he gives out tips.
 */
public class CaptainToadEntity extends ToadNpc {

    // Tutorial state (PowerData.captainToadStep).
    public static final int NOT_MET = 0;
    /**
     * Values are stored per player and only ever increase through talkTo.
     */
    public static final int WANTS_COIN = 1;     // got the gloves + boots; waiting for a coin for overalls and cap
    public static final int WANTS_GOOMBA = 2;   // waiting for the player to beat the tutorial Goomba
    public static final int DONE = 3;           // got the mushroom; now he gives out tips
    /**
     * Not a step: it is the number of tip lines, used as the random bound.
     */
    public static final int TIPS = 4;

    /** Tag added to the Goomba spawned for the tutorial. */
    public static final String GOOMBA_TAG = "alderenTutorialGoomba";

    @Nullable private UUID student;  // the player his current tutorial beat is out with
    @Nullable private UUID goomba;   // the Goomba he's waiting for the player to beat

    public CaptainToadEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Marks the mob persistent so it is never removed by natural despawning.
        m_21530_();    // never despawns
    }

    /** Natural spawns need open sky, a solid block below and no other Captain Toad within 384 blocks;
     *  spawn eggs, spawners and commands always succeed. */
    public static boolean checkSpawn(EntityType<? extends PathfinderMob> type, LevelAccessor level,
                                     MobSpawnType reason, BlockPos pos, RandomSource random) {
        if (reason == MobSpawnType.SPAWN_EGG || reason == MobSpawnType.SPAWNER || reason == MobSpawnType.COMMAND) {
            return true;
        }
        // All three checks must pass: open sky above the spot, a solid block below it, and no
        // Captain Toad inside a box extending 384 blocks on each side.
        return level.m_45527_(pos) && level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())
                && level.m_45976_(CaptainToadEntity.class, new AABB(pos).m_82400_(384.0)).isEmpty();
    }

    public boolean m_6673_(DamageSource source) {
        // Inverts the tag check, so every damage source without this tag is ignored.
        return !source.m_269533_(DamageTypeTags.f_268738_);   // only damage carrying this tag gets through
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the main hand counts; otherwise one click would run the tutorial twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!m_9236_().f_46443_ && player instanceof ServerPlayer sp && readyToTalk()) {
            m_21573_().m_26573_();
            m_21391_(player, 30.0F, 30.0F);
            talkTo(sp);
        }
        // Reports success on the client and consume on the server, whether or not a tutorial step
        // ran.
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /** The tutorial, one beat per talk. */
    public void talkTo(ServerPlayer player) {
        m_9236_().m_5594_(null, m_20183_(), ModSounds.CAPTAIN_TOAD.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
        // Each talk advances at most one step; the step is stored per player, so several players
        // can be at different points.
        switch (PowerData.captainToadStep(player)) {
            case NOT_MET -> {
                give(ModRegistry.MARIO_GLOVES.get().m_7968_(),
                        ModRegistry.MARIO_BOOTS.get().m_7968_());
                PowerData.setCaptainToadStep(player, WANTS_COIN);
                say(player, "npc.alderen.captain_toad.hello");
            }
            case WANTS_COIN -> {
                // Only checks that a coin is held in the main hand; the coin is not taken.
                if (!player.m_21205_().m_150930_(ModRegistry.COIN.get())) {
                    playAction("talk");
                    say(player, "npc.alderen.captain_toad.need_coin");
                    return;
                }
                give(ModRegistry.MARIO_OVERALLS.get().m_7968_(),
                        ModRegistry.MARIO_CAP.get().m_7968_());
                PowerData.setCaptainToadStep(player, WANTS_GOOMBA);
                // Moves to WANTS_GOOMBA before the spawn, so a failed spawn leaves no Goomba to
                // find; the next talk then counts it as gone and hands out the reward.
                spawnGoomba(player);
                say(player, "npc.alderen.captain_toad.goomba");
            }
            case WANTS_GOOMBA -> {
                if (goombaAlive(player)) {
                    playAction("talk");
                    say(player, "npc.alderen.captain_toad.need_goomba");
                } else {
                    finish(player);   // the Goomba is gone: hand over the reward
                }
            }
            // Covers DONE and any higher value. The tip index is 0 to TIPS-1, which is 0 to 3.
            default -> {
                playAction(f_19796_.m_188499_() ? "talk" : "happy");
                say(player, "npc.alderen.captain_toad.tip." + f_19796_.m_188503_(TIPS));
            }
        }
    }

    private void give(ItemStack... stacks) {
        playAction("give");
        m_9236_().m_5594_(null, m_20183_(), ModSounds.TOAD_GIVE.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
        for (ItemStack stack : stacks) m_5552_(stack, 1.0F);
    }

    /** Spawns the tutorial Goomba four blocks from him, toward the player, and remembers both. */
    private void spawnGoomba(ServerPlayer player) {
        GoombaEntity goomba = ModEntities.GOOMBA.get().m_20615_(m_9236_());
        if (goomba == null) return;
        // Point 4 blocks from him along the unit vector toward the player. It keeps his own
        // height; if the player stands exactly on him, the direction has zero length.
        Vec3 spot = m_20182_().m_82549_(player.m_20182_().m_82546_(m_20182_()).m_82541_().m_82490_(4.0));
        goomba.m_7678_(spot.f_82479_, m_20186_(), spot.f_82481_, f_19796_.m_188501_() * 360.0F, 0.0F);
        goomba.m_20049_(GOOMBA_TAG);
        m_9236_().m_7967_(goomba);
        // Only one student and Goomba are remembered; spawning again replaces the previous pair.
        student = player.m_20148_();
        this.goomba = goomba.m_20148_();
    }

    private boolean goombaAlive(ServerPlayer player) {
        // Reports false for anyone but the remembered student, so another player at WANTS_GOOMBA
        // finishes on their next talk.
        if (goomba == null || !player.m_20148_().equals(student)) return false;
        // Lookup by UUID only finds entities currently loaded, so an unloaded Goomba counts as
        // gone.
        Entity found = ((ServerLevel) m_9236_()).m_8791_(goomba);
        return found != null && found.m_6084_();
    }

    /** Ends the tutorial with a Super Mushroom. */
    private void finish(ServerPlayer player) {
        // Clearing student stops the tick check from finishing twice.
        PowerData.setCaptainToadStep(player, DONE);
        student = null;
        goomba = null;
        give(ModRegistry.ITEMS_BY_KIND.get(MushroomKind.SUPER).get().m_7968_());
        playAction("happy");
        say(player, "npc.alderen.captain_toad.mushroom");
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Every 10 ticks: once the tutorial Goomba is gone and the student is within 64 blocks, finish.
        if (!m_9236_().f_46443_ && student != null && f_19797_ % 10 == 0
                && ((ServerLevel) m_9236_()).m_46003_(student) instanceof ServerPlayer player
                && PowerData.captainToadStep(player) == WANTS_GOOMBA
                && !goombaAlive(player) && player.m_20280_(this) < 64.0 * 64.0) {
            finish(player);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Both UUIDs are saved so the pending tutorial survives a reload; an absent key reads back
        // as null.
        if (student != null) tag.m_128362_("Student", student);
        if (goomba != null) tag.m_128362_("Goomba", goomba);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        student = tag.m_128403_("Student") ? tag.m_128342_("Student") : null;
        goomba = tag.m_128403_("Goomba") ? tag.m_128342_("Goomba") : null;
    }
}
