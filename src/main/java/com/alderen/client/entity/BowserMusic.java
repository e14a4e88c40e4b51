/*
 * Starts a boss theme on each end-of-tick client pass once an active, living Bowser is within
 * RANGE blocks, and keeps a single static reference to the track it started. Disabling boss music
 * in config, or letting reactive music handle it, stops that track and clears the reference. Each
 * Track checks its own Bowser and ends itself when that Bowser is gone, inactive or more than
 * RANGE + 8 blocks away.
 */
package com.alderen.client.entity;

import com.alderen.ModSounds;
import com.alderen.PSClientConfig;
import com.alderen.client.BossMusicClient;
import com.alderen.entity.BowserEntity;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Plays the Bowser theme while an active Bowser is near the player.
 */
public final class BowserMusic {

    /**
     * Start distance in blocks; a track ends only past RANGE + 8 (48), so hovering near 40 doesn't
     * start and stop the theme repeatedly.
     */
    private static final double RANGE = 40.0;

    /**
     * The track this class started, or null; a new one is started only after the held one passes
     * the check below.
     */
    @Nullable
    private static Track playing;

    private BowserMusic() {
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            // With no player or level loaded, the reference is dropped so the next world starts
            // without one.
            playing = null;
            return;
        }
        // Boss music disabled, or left to reactive music: stop our own track.
        if (!PSClientConfig.BOSS_MUSIC.get() || BossMusicClient.reactiveMusicHandles()) {
            if (playing != null) {
                mc.m_91106_().m_120399_(playing);
            }
            playing = null;
            return;
        }
        if (playing != null && !playing.m_7801_()) {
            return;
        }
        for (BowserEntity bowser : mc.f_91073_.m_45976_(
                BowserEntity.class, mc.f_91074_.m_20191_().m_82400_(RANGE))) {
            // The box query is inflated by RANGE on every side, so this exact distance check trims
            // its corners.
            if (bowser.isActive() && bowser.m_6084_() && mc.f_91074_.m_20270_(bowser) <= RANGE) {
                // The first qualifying Bowser found owns the new track.
                playing = new Track(bowser);
                // Silence the background music before the theme starts.
                mc.m_91397_().m_120186_();
                mc.m_91106_().m_120367_(playing);
                return;
            }
        }
    }

    private static final class Track extends AbstractTickableSoundInstance {

        private final BowserEntity bowser;

        Track(BowserEntity bowser) {
            super(ModSounds.BOWSER_MUSIC.get(), SoundSource.RECORDS, RandomSource.m_216327_());
            this.bowser = bowser;
            this.f_119578_ = true;
            this.f_119573_ = 0.8f;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119582_ = true;
        }

        @Override
        public void m_7788_() {
            Minecraft mc = Minecraft.m_91087_();
            if (bowser.m_213877_() || !bowser.m_6084_() || !bowser.isActive()
                    || mc.f_91074_ == null || mc.f_91074_.m_20270_(bowser) > RANGE + 8) {
                m_119609_();
            }
        }
    }
}
