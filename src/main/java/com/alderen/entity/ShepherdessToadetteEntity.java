/*
 * Runs a one-time quest NPC that rewards a player once at least FLOCK Sleepy Sheep are in a box
 * around her. The reward goes through checkFlock, which is reached in two ways: a main-hand
 * conversation in m_6071_, and a scan in m_8119_ every 40 ticks for the nearest non-spectator
 * player. The satisfied flag gates both paths, so the Super Leaf and 16 coins drop only once. The
 * flag is written to and read back from the saved tag, so the gate holds across a reload.
 */
package com.alderen.entity;

import com.alderen.ModRegistry;
import com.alderen.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

/** Shepherdess Toadette: a quest Toad. Once enough Sleepy Sheep are gathered around her she
 *  thanks the player with a Super Leaf and coins. See also {@link SleepySheepEntity}. */
public class ShepherdessToadetteEntity extends ToadNpc {

    /** Sheep needed to complete the quest. */
    public static final int FLOCK = 5;
    /**
     * Half-width of the search box. The sheep count grows the bounding box by 10 on each axis, so
     * the area is a cube, and sheep in its corners more than 10 blocks away in a straight line
     * still count.
     */
    public static final double FLOCK_RADIUS = 10;

    private boolean satisfied;

    public ShepherdessToadetteEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    public static boolean checkSpawn(EntityType<? extends PathfinderMob> type, LevelAccessor level,
                                     MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Spawn eggs, spawners and commands always succeed. Natural spawns need open sky above, a
        // solid block beneath, and no other Toadette in the position's box grown by 256 blocks
        // each way.
        if (reason == MobSpawnType.SPAWN_EGG || reason == MobSpawnType.SPAWNER || reason == MobSpawnType.COMMAND) return true;
        return level.m_45527_(pos)
                && level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())
                && level.m_45976_(ShepherdessToadetteEntity.class, new AABB(pos).m_82400_(256)).isEmpty();
    }

    public boolean satisfied() { return satisfied; }

    /** Counts Sleepy Sheep within FLOCK_RADIUS. */
    public int flockAround() {
        return this.m_9236_().m_45976_(SleepySheepEntity.class,
                this.m_20191_().m_82400_(FLOCK_RADIUS)).size();
    }

    /* ------------------------- conversation ------------------------- */

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer sp && readyToTalk()) {
            this.m_21573_().m_26573_();
            this.m_21391_(player, 30, 30);
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    ModSounds.TOAD_TALK.get(), SoundSource.NEUTRAL, 1f, 1.2f);
            // The order matters. A satisfied Toadette gives the closing line; otherwise checkFlock
            // gets the first chance to pay out, and only if it declines does the greeting or
            // progress talk run. With 3 sheep nearby, the progress line reports 3 of 5.
            if (satisfied) {
                playAction("happy");
                say(sp, "npc.alderen.shepherdess_toadette.done");
            } else if (!checkFlock(sp)) {
                int around = flockAround();
                playAction("talk");
                if (around == 0) {
                    say(sp, "npc.alderen.shepherdess_toadette.hi", FLOCK);
                } else {
                    say(sp, "npc.alderen.shepherdess_toadette.progress", around, FLOCK);
                }
            }
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /** Gives the reward once enough sheep are around. */
    public boolean checkFlock(ServerPlayer player) {
        // Returns false with no side effects when the reward was already given or sheep are short
        // (for example 4 of 5), and m_6071_ treats that as the cue to show progress.
        if (satisfied || flockAround() < FLOCK) return false;
        this.satisfied = true;
        this.playAction("yay");
        this.m_9236_().m_5594_(null, this.m_20183_(),
                ModSounds.TOAD_GIVE.get(), SoundSource.NEUTRAL, 1f, 1.2f);
        say(player, "npc.alderen.shepherdess_toadette.thanks");
        this.m_5552_(ModRegistry.SUPER_LEAF.get().m_7968_(), 1f);
        this.m_5552_(new ItemStack(ModRegistry.COIN.get(), 16), 1f);
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Scan for a full flock only occasionally — it's a radius count, not a per-tick chore.
        if (!this.m_9236_().f_46443_ && !satisfied && this.f_19797_ % 40 == 0) {
            // Only the nearest player within FLOCK_RADIUS is credited. If nobody is that close, or
            // the nearest player is a spectator, this scan does nothing.
            Player near = this.m_9236_().m_45930_(this, FLOCK_RADIUS);
            if (near instanceof ServerPlayer player && !player.m_5833_()) {
                checkFlock(player);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Satisfied", satisfied);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        satisfied = tag.m_128471_("Satisfied");
    }
}
