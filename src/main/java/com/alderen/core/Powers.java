package com.alderen.core;

import com.alderen.ModSounds;
import com.alderen.net.PSNetwork;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;

/**
 * The bookkeeping behind every power change:
 * 
 * <ol>
 *   <li>update the persistent power state (and the Mega memory),</li>
 *   <li>rewrite the attribute modifiers for whatever that power's stats are,</li>
 *   <li>refresh the player's dimensions,</li>
 *   <li>{@link #sync} to all trackers.</li>
 * </ol>
 */
public final class Powers {

    /** Ticks a Mega Mushroom lasts (30 seconds). */
    public static final int MEGA_DURATION = 600;

    /**
     * Ticks of hit protection after losing a notch of size, so one burst of damage cannot strip
     * several forms at once.
     */
    private static final int HIT_GRACE = 40;

    private Powers() {}

    /**
     * One attribute the power ladder touches, and what it is worth at each
     * rung.
     */
    private record StatBoost(
            Supplier<Attribute> attribute,
            UUID id,
            AttributeModifier.Operation op,
            double superValue,
            double miniValue,
            double megaValue) {

        /**
         * Every suit form shares the Super value; NORMAL always maps to 0, which makes
         * applyAttributes add no modifier at all.
         */
        double value(PowerState state) {
            return switch (state) {
                case SUPER, FIRE, ICE, BUBBLE, TANOOKI, PROPELLER -> superValue;
                case MINI   -> miniValue;
                case MEGA   -> megaValue;
                case NORMAL -> 0.0;
            };
        }
    }

    /**
     * Each UUID must stay fixed and distinct: applyAttributes removes by this id before re-adding,
     * so a changed id would leave the old modifier stuck on saved players. Mini values are
     * negative offsets, for example reach 3.0 + -1.0 lowers the player's reach by one block.
     */
    private static final List<StatBoost> BOOSTS = List.of(
            new StatBoost(() -> Attributes.f_22281_,        UUID.fromString("5f1e0a52-3d0e-4c38-9f6b-6f3a2c1d0a01"),
                    AttributeModifier.Operation.ADDITION, 1.0,  0.0, 6.0),
            new StatBoost(() -> Attributes.f_22279_,        UUID.fromString("5f1e0a52-3d0e-4c38-9f6b-6f3a2c1d0a02"),
                    AttributeModifier.Operation.MULTIPLY_BASE, 0.0, 0.25, 0.20),
            new StatBoost(() -> Attributes.f_22278_,        UUID.fromString("5f1e0a52-3d0e-4c38-9f6b-6f3a2c1d0a03"),
                    AttributeModifier.Operation.ADDITION, 0.0,  0.0, 1.0),
            new StatBoost(ForgeMod.ENTITY_REACH,            UUID.fromString("5f1e0a52-3d0e-4c38-9f6b-6f3a2c1d0a04"),
                    AttributeModifier.Operation.ADDITION, 0.5, -1.0, 3.0),
            new StatBoost(ForgeMod.BLOCK_REACH,             UUID.fromString("5f1e0a52-3d0e-4c38-9f6b-6f3a2c1d0a05"),
                    AttributeModifier.Operation.ADDITION, 0.5, -1.5, 3.0),
            new StatBoost(ForgeMod.STEP_HEIGHT_ADDITION,    UUID.fromString("5f1e0a52-3d0e-4c38-9f6b-6f3a2c1d0a06"),
                    AttributeModifier.Operation.ADDITION, 0.0, 0.0, 1.0)
    );

    // ------------------------------------------------------------------ pickups

    /** Apply the effect of eating / grabbing one mushroom. */
    public static void eat(ServerPlayer player, MushroomKind kind) {
        PowerState current = PowerData.state(player);
        switch (kind) {
            case SUPER -> {
                // During Mega a Super only upgrades the remembered form, and only when that form
                // is unpowered, so a stored suit is never replaced by plain Super.
                if (current == PowerState.MEGA) {
                    // Don't downgrade mid-Mega — take it as the old form instead.
                    if (!PowerData.previous(player).powered()) PowerData.setPrevious(player, PowerState.SUPER);
                } else if (!current.big()) {
                    changeState(player, PowerState.SUPER);
                }
                play(player, ModSounds.POWER_UP.get(), 1.0F);
                burst(player, ParticleTypes.f_123748_, 15);
            }
            case MINI -> {
                // The Mega timer is zeroed first so a running countdown cannot later call endMega
                // and undo the shrink.
                PowerData.setMegaTicks(player, 0);
                changeState(player, PowerState.MINI);
                play(player, ModSounds.POWER_UP.get(), 1.6F);
                burst(player, ParticleTypes.f_123796_, 12);
            }
            case MEGA -> {
                if (current != PowerState.MEGA) {
                    // Remember what to come back to — but never "Mini".
                    PowerData.setPrevious(player, current == PowerState.MINI ? PowerState.NORMAL : current);
                    changeState(player, PowerState.MEGA);
                }
                PowerData.setMegaTicks(player, MEGA_DURATION);   // grabbing again refreshes the timer
                play(player, ModSounds.POWER_UP.get(), 0.6F);
                burst(player, ParticleTypes.f_123744_, 30);
            }
            case ONE_UP -> grantOneUp(player);
            case POISON -> poison(player, current);
        }
    }

    /** A special suit mushroom: replaces the current form, or the remembered one during Mega. */
    public static void powerUp(ServerPlayer player, PowerState power) {
        // While Mega, the suit is queued in the previous slot and not applied, so the giant size
        // lasts until the timer ends.
        if (PowerData.state(player) == PowerState.MEGA) {
            // Let the suit take over when the Mega effect wears off.
            PowerData.setPrevious(player, power);
        } else {
            changeState(player, power);
        }
        play(player, ModSounds.POWER_UP.get(), 1.2F);
        var particle = switch (power) {
            case ICE       -> ParticleTypes.f_175821_;
            case BUBBLE    -> ParticleTypes.f_123772_;
            case TANOOKI   -> ParticleTypes.f_276452_;
            case PROPELLER -> ParticleTypes.f_123796_;
            default        -> ParticleTypes.f_123744_;
        };
        burst(player, particle, 25);
    }

    public static void grantOneUp(ServerPlayer player) {
        // Only the extra-life value changes, not the power state, so a sync without refresh is all
        // that is needed.
        PowerData.setExtraLife(player, PowerData.MAX_EXTRA_LIFE);
        sync(player);
        play(player, SoundEvents.f_12275_, 1.5F);
        burst(player, ParticleTypes.f_123748_, 25);
    }

    /**
     * Poison follows the shrink rules: Mega is immune, big forms power down,
     * smaller ones take damage and get poisoned and nauseous.
     */
    private static void poison(ServerPlayer player, PowerState current) {
        burst(player, ParticleTypes.f_123771_, 20);
        if (current == PowerState.MEGA) {
            player.m_5661_(Component.m_237115_("message.alderen.mega_immune"), true);
            return;
        }
        // Big forms lose a notch with a grace period instead of taking damage; Mini goes back to
        // NORMAL first and then still takes the damage and effects.
        if (current.big()) {
            powerDown(player);
        } else {
            if (current == PowerState.MINI) changeState(player, PowerState.NORMAL);
            player.m_6469_(player.m_269291_().m_269425_(), 6.0F);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 160, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0));
        }
    }

    // ----------------------------------------------------------------- losing size

    /** Lose one notch of size. */
    public static void powerDown(ServerPlayer player) {
        PowerState current = PowerData.state(player);
        // Any powered form drops to SUPER and anything else to NORMAL, so a suit costs one hit
        // before plain size is lost.
        PowerState next = current.powered() ? PowerState.SUPER : PowerState.NORMAL;
        changeState(player, next);
        PowerData.setGrace(player, HIT_GRACE);
        play(player, ModSounds.POWER_DOWN.get(), 1.0F);
        burst(player, ParticleTypes.f_123759_, 10);
    }

    /**
     * The Mega Mushroom effect wore off. Restore the remembered form.
     */
    public static void endMega(ServerPlayer player) {
        // The timer is cleared before the state change so no tick sees MEGA with time left after
        // it has ended.
        PowerData.setMegaTicks(player, 0);
        PowerState target = PowerData.previous(player);
        changeState(player, target);
        play(player, ModSounds.POWER_DOWN.get(), 0.8F);
        burst(player, ParticleTypes.f_123759_, 30);
    }

    /**
     * Set the persistent state and re-apply everything derived from it.
     */
    public static void changeState(ServerPlayer player, PowerState state) {
        // Every state change goes through refresh, which keeps the attributes, the size and the
        // trackers in step with the stored state.
        PowerData.setState(player, state);
        refresh(player);
    }

    /**
     * Re-apply everything derived from the current state: the stat modifiers,
     * the player's dimensions, and the state seen by trackers.
     */
    public static void refresh(ServerPlayer player) {
        // Attributes come before the dimension refresh and the sync, so trackers receive the
        // finished result.
        applyAttributes(player);
        player.m_6210_();
        sync(player);
    }

    /**
     * Push the player's current state to everyone tracking them.
     */
    public static void sync(ServerPlayer player) {
        PSNetwork.syncToTrackers(player);
    }

    /** Whether the player can grow to {@code target} without colliding with blocks. */
    public static boolean hasRoomFor(Player player, PowerState target) {
        PowerState current = PowerData.state(player);
        // Shrinking or keeping the same size can never collide, so the world query is skipped.
        if (target.width <= current.width && target.height <= current.height) return true;

        EntityDimensions dims =
                player.m_6972_(player.m_20089_()).m_20390_(target.width, target.height);
        // The box is pulled in by 1.0E-7 so touching a neighbouring face exactly does not count as
        // a collision.
        AABB box = dims.m_20393_(player.m_20182_()).m_82406_(1.0E-7);
        return player.m_9236_().m_45756_(player, box);
    }

    // ---------------------------------------------------------------- attributes

    private static void applyAttributes(ServerPlayer player) {
        PowerState state = PowerData.state(player);
        for (StatBoost boost : BOOSTS) {
            AttributeInstance instance = player.m_21051_(boost.attribute().get());
            // A player without this attribute, for instance one a mod does not register, is
            // skipped and not treated as an error.
            if (instance == null) continue;
            // The modifier is always removed first so a repeated refresh never stacks two copies
            // under the same id.
            instance.m_22120_(boost.id());
            double value = boost.value(state);
            if (value != 0.0) {
                instance.m_22118_(new AttributeModifier(
                        boost.id(), "alderen " + state.name().toLowerCase(), value, boost.op()));
            }
        }
    }

    // --------------------------------------------------------------- feedback FX

    public static void play(ServerPlayer player, SoundEvent sound, float pitch) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                sound, SoundSource.PLAYERS, 1.0F, pitch);
    }

    private static void burst(ServerPlayer player, ParticleOptions particle, int count) {
        // Particles are sent only from a server level; in any other level the call does nothing.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        // The spread follows the current width, so the effect grows and shrinks with the player's
        // form.
        double spread = player.m_20205_();
        level.m_8767_(particle, player.m_20185_(),
                player.m_20186_() + player.m_20206_() * 0.5, player.m_20189_(),
                count, spread, player.m_20206_() * 0.4, spread, 0.05);
    }
}
