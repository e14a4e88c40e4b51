package com.alderen.core;

import com.alderen.ModSounds;
import com.alderen.entity.BowserEntity;
import com.alderen.entity.MarioBoss;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Ice Mario's freeze. A frozen mob has its {@link LivingEvent.LivingTickEvent} cancelled every tick
 * until the countdown runs out, so its AI and movement don't run; its hurt and invulnerability timers
 * still count down. Players are never frozen this way (see {@link #hit}). The countdown lives in the
 * entity's persistent data.
 */
public final class Freeze {

    public static final String TAG = "alderenFrozen";
    /** Normal mobs. */
    public static final int TICKS = 100;
    /** Bosses. */
    public static final int BOSS_TICKS = 20;
    /** Fire-immune creatures shatter from the cold: this much damage (3 hearts). */
    private static final float FIRE_CREATURE_DAMAGE = 6.0F;

    private Freeze() {}

    /**
     * Freeze with drawback: players are slowed instead (Slowness III for 3s plus extra powder-snow freeze ticks);
     * Mario and Bowser take 1 damage and are frozen for 1s;
     * fire-immune creatures shatter for heavy hits and aren't frozen at all;
     * everything else takes 1 damage and is frozen for 5s. The ice freeze sound always plays.
     */
    public static void hit(LivingEntity target, @Nullable Entity owner, Entity ball) {
        ServerLevel level = (ServerLevel) target.m_9236_();
        if (target instanceof Player player) {
            // Slowness amplifier 2 is level III for 60 ticks, 3 seconds.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
            player.m_146917_(player.m_146891_() + 60);
        } else if (target instanceof MarioBoss || target instanceof BowserEntity) {
            target.m_6469_(target.m_269291_().m_269390_(ball, owner), 1.0F);
            // The freeze goes on only if the hit left the target alive.
            if (target.m_6084_()) freeze(target, BOSS_TICKS);
        } else if (target.m_5825_()) {
            // Fire-immune: shatter. Heavy damage + a particle burst instead of a freeze.
            target.m_6469_(target.m_269291_().m_269390_(ball, owner), FIRE_CREATURE_DAMAGE);
            level.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                target.m_20189_(), 8, 0.3, 0.3, 0.3, 0.02);
        } else {
            target.m_6469_(target.m_269291_().m_269390_(ball, owner), 1.0F);
            if (target.m_6084_()) freeze(target, TICKS);
        }
        // Plays on every path, including the player and fire-immune branches.
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), ModSounds.ICE_FREEZE.get(), SoundSource.PLAYERS, 0.9F, 1.0F);
    }

    /** (Re)freeze for at least the given ticks; a longer freeze already running is kept. */
    public static void freeze(LivingEntity target, int ticks) {
        // Taking the max keeps a longer freeze running: hitting a 100-tick freeze with a 20-tick
        // one leaves 100.
        target.getPersistentData().m_128405_(TAG, Math.max(ticks, frozenTicks(target)));
        // Add powder-snow freeze ticks for the frozen look.
        target.m_146917_(target.m_146891_() + 2 * ticks);
        // Stop horizontal and upward motion; a falling target keeps falling.
        target.m_20334_(0.0, Math.min(0.0, target.m_20184_().f_82480_), 0.0);
    }

    public static int frozenTicks(LivingEntity entity) {
        return entity.getPersistentData().m_128451_(TAG);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || entity instanceof Player) return;
        int left = frozenTicks(entity);
        // Dead entities skip the countdown, so their tag is left in place.
        if (left <= 0 || entity.m_21224_()) return;
        // The last tick clears the tag and thaws, and that tick is not cancelled, so the mob acts
        // again at once.
        if (--left <= 0) {
            entity.getPersistentData().m_128473_(TAG);
            thaw(entity);
            return;
        }
        entity.getPersistentData().m_128405_(TAG, left);
        // Cancelling the tick stops vanilla from lowering these timers, so they are counted down
        // here to keep invulnerability and hurt windows from lasting the whole freeze.
        if (entity.f_19802_ > 0) entity.f_19802_--;
        if (entity.f_20916_ > 0) entity.f_20916_--;
        // Light periodic particles so the icy look lasts while the freeze does.
        if (entity.f_19797_ % 10 == 0 && entity.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_175821_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5,
                entity.m_20189_(), 2, entity.m_20205_() * 0.4, entity.m_20206_() * 0.4, entity.m_20205_() * 0.4, 0.0);
        }
        // Cancelling at high priority stops the entity's tick, so its AI and movement don't run.
        event.setCanceled(true);
    }

    private static void thaw(LivingEntity entity) {
        // Clears the powder-snow ticks set in freeze() so the icy look ends with the freeze.
        entity.m_146917_(0);
        if (entity.m_9236_() instanceof ServerLevel level) {
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), ModSounds.ICE_BREAK.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
            level.m_8767_(ParticleTypes.f_175821_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5,
                entity.m_20189_(), 12, entity.m_20205_() * 0.5, entity.m_20206_() * 0.5, entity.m_20205_() * 0.5, 0.05);
        }
    }
}
