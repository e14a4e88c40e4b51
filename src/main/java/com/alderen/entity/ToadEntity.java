/*
 * Provides a Toad NPC on the ToadNpc base. A synced integer selects one of the VARIANTS textures.
 * It is rolled at spawn, wrapped into range whenever it is written or read, and saved under
 * "Variant". A main-hand interaction on the server makes a ready Toad stop, turn and say a random
 * line. It also plays "talk" or "happy" and a sound. rescuedBy gives the rescue reaction.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Toad NPC: talks to players who interact with it and cheers when rescued.
 * Comes in three texture variants, one of them Toadette.
 */
public class ToadEntity extends ToadNpc implements RenderEffects {

    /** Texture variants, indexed by {@link #variant}. */
    public static final String[] VARIANTS = {"toad", "toad_green", "toadette"};

    /** Number of talk lines ({@code npc.alderen.toad.0} … {@code .7}). */
    public static final int LINES = 8;

    /**
     * A synced integer index into VARIANTS, kept within 0..2 by setVariant.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.m_135353_(ToadEntity.class, EntityDataSerializers.f_135028_);

    public ToadEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        // The superclass defines its own data first; this then adds VARIANT with default 0, which
        // is "toad".
        super.m_8097_();
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    public int variant() {
        return this.f_19804_.m_135370_(VARIANT);
    }

    public void setVariant(int variant) {
        // floorMod wraps any input into range: -1 becomes 2 and 5 becomes 2.
        this.f_19804_.m_135381_(VARIANT, Math.floorMod(variant, VARIANTS.length));
    }

    @Override
    public String textureVariant() {
        // Wraps again on read, so textureVariant can never index outside the array.
        return VARIANTS[Math.floorMod(variant(), VARIANTS.length)];
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Variant odds: 9/20 toad, 3/20 green toad, 8/20 Toadette.
        int roll = this.f_19796_.m_188503_(20);
        // Rolls 0–8 give variant 0, rolls 9–11 give variant 1 and rolls 12–19 give variant 2. A
        // roll of 10, for example, picks the green toad.
        setVariant(roll < 9 ? 0 : roll < 12 ? 1 : 2);
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Off-hand calls return PASS, so one click runs the talk logic at most once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // Talking needs the server side, a ServerPlayer and readyToTalk() from ToadNpc.
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer sp && readyToTalk()) {
            this.m_21573_().m_26573_();
            this.m_21391_(player, 30F, 30F);
            // The random index runs from 0 to LINES - 1, matching the keys npc.alderen.toad.0 to
            // .7.
            say(sp, "npc.alderen.toad." + this.f_19796_.m_188503_(LINES));
            playAction(this.f_19796_.m_188499_() ? "talk" : "happy");
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.TOAD_TALK.get(),
                    SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        // The returned result depends on m_9236_().f_46443_, so it is decided on both sides,
        // including when no talk happens.
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /** Called when a toad is rescued: it stays for good, celebrates and thanks the rescuer. */
    public void rescuedBy(ServerPlayer player) {
        m_21530_();
        playAction("yay");
        m_9236_().m_5594_(null, m_20183_(), ModSounds.TOAD_WAHOO.get(),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        say(player, "npc.alderen.toad.thanks");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Variant", variant());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading goes through setVariant, so an out-of-range saved value wraps: a saved 4 becomes
        // 1.
        setVariant(tag.m_128451_("Variant"));
    }
}
