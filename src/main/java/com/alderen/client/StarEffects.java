/*
 * Tracks each player's star tick count in PowerData, counting it down locally every client tick
 * between server syncs, and drives two effects from it. onSync stores a synced count and, for the
 * local player only, starts a looping StarMusic when the count goes from zero or less to positive;
 * the music stops itself once the count runs out or the option is off. tint turns the tick count
 * into a cycling hue. The render handlers cancel the normal player and arm draw and redraw them
 * through Tinted buffers, which multiply vertex colours by that hue and force full brightness. The
 * rendering flag keeps the redraw from re-entering its own handler.
 */
package com.alderen.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alderen.ModSounds;
import com.alderen.PSClientConfig;
import com.alderen.core.PowerData;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client side of Star Power: the looping music and the rainbow tint over players with an active star.
 */
public final class StarEffects {
    private StarEffects() {
    }

    /** Sets the synced star ticks; the music starts on the 0 -> >0 transition. */
    public static void onSync(Player player, int ticks) {
        // Read before the write so the transition can be detected; a sync while the star is
        // already active does not restart the music.
        int before = PowerData.starTicks(player);
        PowerData.setStarTicks(player, ticks);
        if (player == Minecraft.m_91087_().f_91074_ && ticks > 0 && before <= 0
                && PSClientConfig.STAR_MUSIC.get()) {
            // Ends any earlier instance first so two loops never overlap.
            if (music != null) {
                music.end();
            }
            // The cast holds because the check above matched the local player.
            music = new StarMusic((LocalPlayer) player);
            Minecraft.m_91087_().m_91106_().m_120367_(music);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Skips the countdown with no world loaded or while paused.
        if (event.phase != TickEvent.Phase.END || Minecraft.m_91087_().f_91073_ == null
                || Minecraft.m_91087_().m_91104_()) {
            return;
        }
        // Counts every player's star down locally between syncs.
        for (Player player : Minecraft.m_91087_().f_91073_.m_6907_()) {
            int left = PowerData.starTicks(player);
            if (left > 0) {
                // Stops at 0; the next sync overwrites the local count.
                PowerData.setStarTicks(player, left - 1);
            }
        }
    }

    /** Current hue as an RGB triplet, or null when no tint should be drawn. */
    @Nullable
    public static float[] tint(Player player, float partialTick) {
        int left = PowerData.starTicks(player);
        if (left <= 0 || !PSClientConfig.STAR_GLOW.get()) {
            return null;
        }
        // Adding the partial tick keeps the hue smooth between ticks.
        float t = player.f_19797_ + partialTick;
        // Flicker for the last two seconds.
        if (left <= 40 && (int) (t / 2F) % 2 == 0) {
            // Drops the tint on alternate two-tick spans: t of 4.5 gives 2, which is even, so
            // nothing is drawn; t of 6.3 gives 3, so the tint shows.
            return null;
        }
        // The hue wraps every 1 / 0.06 ≈ 16.7 ticks; the result is a packed int whose channels are
        // unpacked by the shifts below.
        int rgb = Mth.m_14169_((t * 0.06F) % 1F, 0.65F, 1.0F);
        // Unpacks each 8-bit channel into a 0 to 1 multiplier.
        return new float[]{(rgb >> 16 & 255) / 255F, (rgb >> 8 & 255) / 255F, (rgb & 255) / 255F};
    }

    /**
     * Set only while onRenderPlayer redraws, so a nested call returns at once instead of
     * cancelling the tinted draw.
     */
    private static boolean rendering;

    /**
     * Cancels the normal render and draws the player again through tinted, full-bright buffers.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (rendering || !(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }
        float[] rgb = tint(player, event.getPartialTick());
        if (rgb == null) {
            return;
        }
        // Cancelled only when a tint applies; otherwise the player renders normally.
        event.setCanceled(true);
        rendering = true;
        try {
            // Interpolates between the previous and current yaw for the partial tick.
            float yaw = Mth.m_14179_(event.getPartialTick(), player.f_19859_, player.m_146908_());
            event.getRenderer().m_7392_(player, yaw, event.getPartialTick(), event.getPoseStack(),
                    tinted(event.getMultiBufferSource(), rgb), 0xF000F0);
        } finally {
            // Reset in finally so a failed draw cannot leave the guard stuck and suppress every
            // later tint.
            rendering = false;
        }
    }

    /**
     * Tints the first-person arm the same way.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderArm(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        float[] rgb = tint(player, Minecraft.m_91087_().m_91296_());
        // Both a tint and a PlayerRenderer are required; otherwise the arm renders untouched.
        if (rgb == null || !((Object) Minecraft.m_91087_().m_91290_()
                .m_114382_(player) instanceof PlayerRenderer renderer)) {
            return;
        }
        event.setCanceled(true);
        MultiBufferSource buffers = tinted(event.getMultiBufferSource(), rgb);
        if (event.getArm() == HumanoidArm.RIGHT) {
            renderer.m_117770_(event.getPoseStack(), buffers, 0xF000F0, player);
        } else {
            renderer.m_117813_(event.getPoseStack(), buffers, 0xF000F0, player);
        }
    }

    /** Wraps every buffer of a source so its vertex colours are multiplied by the tint. */
    public static MultiBufferSource tinted(MultiBufferSource source, float[] rgb) {
        // Each requested render type gets a new Tinted wrapper around the source's own consumer.
        return type -> new Tinted(source.m_6299_(type), rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Forwards every call to the wrapped consumer, scaling colour channels by r, g and b and
     * replacing light with full brightness; returning this keeps chained calls inside the wrapper.
     */
    private record Tinted(VertexConsumer inner, float r, float g, float b) implements VertexConsumer {
        private static final int FULL = 240;

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            inner.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            // Integer channels are truncated: a red of 200 with r 0.5 becomes 100, and no channel
            // can rise because each factor is at most 1.
            inner.m_6122_((int) (red * r), (int) (green * g), (int) (blue * b), alpha);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            inner.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            inner.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            // Full brightness so the star glows.
            inner.m_7120_(FULL, FULL);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            inner.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            inner.m_5752_();
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            // The default colour is scaled the same way.
            inner.m_7404_((int) (red * r), (int) (green * g), (int) (blue * b), alpha);
        }

        @Override
        public void m_141991_() {
            inner.m_141991_();
        }

        @Override
        public void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha,
                           float u, float v, int overlayUV, int lightmapUV, float nx, float ny, float nz) {
            // Float colours are scaled, the overlay is kept and the light is replaced by the same
            // full-bright value.
            inner.m_5954_(x, y, z, red * r, green * g, blue * b, alpha, u, v, overlayUV,
                    0xF000F0, nx, ny, nz);
        }
    }

    /** Looping star music that stops when the star runs out or the music is turned off. */
    private static final class StarMusic extends AbstractTickableSoundInstance {
        private final LocalPlayer player;

        StarMusic(LocalPlayer player) {
            super(ModSounds.STAR_MUSIC.get(), SoundSource.MUSIC, SoundInstance.m_235150_());
            this.player = player;
            this.f_119578_ = true;
            this.f_119582_ = true;
            // With no attenuation, the volume does not fade with distance from the player.
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119573_ = 0.7F;
        }

        void end() {
            // Called from onSync before a new instance replaces this one.
            m_119609_();
        }

        @Override
        public void m_7788_() {
            // Checked every tick, so the loop stops on the tick the count reaches 0 or the option
            // is switched off.
            if (player.m_213877_() || PowerData.starTicks(player) <= 0
                    || !PSClientConfig.STAR_MUSIC.get()) {
                m_119609_();
            }
        }
    }
    /**
     * Latest instance, or null until the first star; a stopped instance stays referenced until the
     * next one replaces it.
     */
    @Nullable
    private static StarMusic music;
}
