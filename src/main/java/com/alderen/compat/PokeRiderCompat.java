package com.alderen.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Soft integration with PokeRider, which lets Cobblemons fly. AldeRen works fine on its
 * own, but in our dungeon a flying mount would bypass every boss, pitfall, and trap, so we
 * ground the mount.
 *
 * <p>This class never references PokeRider's classes directly; everything is reflective and
 * guarded by {@link #ready()}, so AldeRen still runs when PokeRider is absent and survives
 * when it's present but its internals changed. Without PokeRider the methods are cheap no-ops.</p>
 */
public final class PokeRiderCompat {

    private static final Logger LOGGER = LoggerFactory.getLogger("alderen");

    private static boolean resolved;
    private static Capability<?> capability;
    private static Field flying;
    private static Field takeoff;
    private static Method markLanded;
    private static Class<?> pokemonClass;

    private PokeRiderCompat() {}

    /** Lazily locate PokeRider's capability + FlightLifecycle. Returns false (and logs once) on any problem. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean ready() {
        // Resolution runs once: after the first call the cached capability alone decides, so a
        // failed lookup is never retried and never logged twice.
        if (resolved) {
            return capability != null;
        }
        // Set before the lookups so a throw or early return below still counts as resolved.
        resolved = true;
        // Without the mod loaded nothing is looked up and every public method stays a no-op.
        if (!ModList.get().isLoaded("pokerider")) {
            return false;
        }
        try {
            Class<?> provider = Class.forName("com.pokerider.capability.FlightDataProvider");
            Class<?> data = Class.forName("com.pokerider.capability.FlightData");
            pokemonClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity");
            // A static field read takes a null instance; a value of another type ends up as
            // ClassCastException in the catch below.
            capability = (Capability) provider.getField("CAPABILITY").get(null);
            flying = data.getField("flying");
            takeoff = data.getField("takeoff");
            // Looked up by exact parameter types, so a changed signature fails here at startup
            // rather than at the first landing.
            markLanded = Class.forName("com.pokerider.event.FlightLifecycle")
                .getMethod("markLanded", pokemonClass, data);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Clearing the capability is what marks the hook as failed; the other fields may stay
            // half set but are never read once ready() returns false.
            capability = null;
            LOGGER.warn("PokeRider found but its flight state couldn't be hooked; the dungeon won't ground mounts.", e);
        }
        return capability != null;
    }

    private static Optional<?> data(Entity mount) {
        // ready() is checked first because pokemonClass is only set once resolution got that far.
        if (!ready() || !pokemonClass.isInstance(mount)) {
            return Optional.empty();
        }
        return mount.getCapability(capability).resolve();
    }

    /** Whether this mount is currently in the air (takeoff counts, so a mid-rise rider is caught too). */
    public static boolean isFlying(Entity mount) {
        return data(mount).map(d -> {
            try {
                // Either flag counts, so a mount still rising on takeoff is reported as flying.
                return flying.getBoolean(d) || takeoff.getBoolean(d);
            } catch (IllegalAccessException e) {
                // An unreadable field is treated as not flying.
                return false;
            }
        }).orElse(false);
    }

    /** Force-land the mount through PokeRider's FlightLifecycle. */
    public static void land(Entity mount) {
        data(mount).ifPresent(d -> {
            try {
                // Static call, hence the null receiver; the mount's own data object goes with it.
                markLanded.invoke(null, mount, d);
            } catch (ReflectiveOperationException e) {
                LOGGER.warn("PokeRider markLanded failed", e);
            }
        });
    }
}
