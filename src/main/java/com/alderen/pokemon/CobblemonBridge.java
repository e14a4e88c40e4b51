package com.alderen.pokemon;

import com.alderen.AldeRen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

/**
 * Todo el contacto con la API de Cobblemon pasa por aqui usando solo reflexion.
 *
 * <p>Las dos razones son:
 * <ol>
 *   <li>Power Shrooms sigue funcionando igual sin Cobblemon instalado: ninguna clase de
 *       Cobblemon se carga si {@code ModList} no lo reporta.</li>
 *   <li>Si un metodo concreto no existe en el jar instalado, la funcion se degrada en vez de
 *       tumbar el juego con un {@link NoSuchMethodError} al primer uso.</li>
 * </ol>
 */
public final class CobblemonBridge {

    /**
     * Checked through ModList before any Cobblemon class is loaded by name, so an install without
     * Cobblemon never touches its classes.
     */
    private static final String MODID = "cobblemon";

    private static final String POKEMON_ENTITY_CLASS = "com.cobblemon.mod.common.entity.pokemon.PokemonEntity";
    private static final String POKEMON_CLASS = "com.cobblemon.mod.common.pokemon.Pokemon";
    private static final String PLAYER_EXTENSIONS_CLASS = "com.cobblemon.mod.common.util.PlayerExtensionsKt";
    private static final String PARTY_STORE_CLASS = "com.cobblemon.mod.common.api.storage.party.PlayerPartyStore";
    private static final String COBBLEMON_EVENTS_CLASS = "com.cobblemon.mod.common.api.events.CobblemonEvents";
    private static final String SPAWN_EVENT_CLASS = "com.cobblemon.mod.common.api.events.entity.SpawnEvent";
    private static final String OBSERVABLE_CLASS = "com.cobblemon.mod.common.api.reactive.Observable";
    private static final String PRIORITY_CLASS = "com.cobblemon.mod.common.api.Priority";
    private static final String FUNCTION1_CLASS = "kotlin.jvm.functions.Function1";
    private static final String UNIT_CLASS = "kotlin.Unit";

    /**
     * Set before the checks run, so a failed or absent detection is attempted once per session and
     * never retried.
     */
    private static boolean initialised;
    private static boolean available;

    private static Class<?> pokemonEntityClass;
    private static Class<?> pokemonClass;
    private static Method getPokemonMethod;
    private static Method getScaleModifierMethod;
    private static Method setScaleModifierMethod;
    private static Method isWildMethod;
    private static Method partyOfPlayerMethod;
    private static Method partyGetMethod;
    private static Method partySetMethod;

    // Cargados de forma perezosa y tolerante: pueden no existir segun la version instalada.
    private static Method getEntityMethod;
    private static Method getSpeciesMethod;
    private static Method getResourceIdentifierMethod;

    private static boolean spawnHookAttempted;
    private static boolean entityLookupAttempted;
    private static boolean speciesLookupAttempted;

    private CobblemonBridge() {}

    // --- inicializacion perezosa ---------------------------------------

    private static void init() {
        // Every public accessor goes through here; after the first call this is a plain flag
        // check.
        if (initialised) {
            return;
        }
        initialised = true;
        // Without this check Class.forName would be attempted for a mod that is not present;
        // returning here leaves available false.
        if (!ModList.get().isLoaded(MODID)) {
            AldeRen.LOGGER.info("[AldeRen/Pokemon] Cobblemon no esta instalado; "
                    + "el cambio de tamaño de Pokemon queda inactivo.");
            return;
        }
        try {
            pokemonEntityClass = Class.forName(POKEMON_ENTITY_CLASS);
            pokemonClass = Class.forName(POKEMON_CLASS);
            getPokemonMethod = pokemonEntityClass.getMethod("getPokemon");

            getScaleModifierMethod = pokemonClass.getMethod("getScaleModifier");
            setScaleModifierMethod = pokemonClass.getMethod("setScaleModifier", float.class);
            isWildMethod = pokemonClass.getMethod("isWild");

            // Metodos de extension de Kotlin -> estaticos en PlayerExtensionsKt.
            Class<?> playerExtensions = Class.forName(PLAYER_EXTENSIONS_CLASS);
            // Kotlin extension functions compile to static methods whose first parameter is the
            // receiver, so this is looked up with ServerPlayer as an argument type and invoked
            // with a null target.
            partyOfPlayerMethod = playerExtensions.getMethod("party", ServerPlayer.class);

            Class<?> partyStoreClass = Class.forName(PARTY_STORE_CLASS);
            partyGetMethod = partyStoreClass.getMethod("get", int.class);
            // The setter is resolved against the loaded Pokemon class, so the exact parameter type
            // must match or init fails as a whole.
            partySetMethod = partyStoreClass.getMethod("set", int.class, pokemonClass);

            // Only reached when every required class and method resolved; any single miss leaves
            // the whole integration off.
            available = true;
            AldeRen.LOGGER.info("[AldeRen/Pokemon] Cobblemon detectado; "
                    + "integracion de tamaño activa.");
        } catch (Throwable t) {
            // ClassNotFoundException / NoSuchMethodException / cualquier error de enlace:
            // se degrada en vez de tumbar el juego.
            AldeRen.LOGGER.error("[AldeRen/Pokemon] Cobblemon esta presente pero su API "
                    + "no coincide con lo esperado ({}); el cambio de tamaño de Pokemon queda "
                    + "inactivo.", t.toString());
            // Catching Throwable also covers linkage errors from a mismatched Cobblemon jar, which
            // are not Exceptions.
            available = false;
        }
    }

    public static boolean isAvailable() {
        init();
        return available;
    }

    // --- entidad en el mundo -------------------------------------------

    public static boolean isPokemonEntity(Entity entity) {
        // isAvailable runs first so pokemonEntityClass is never read while still null.
        return isAvailable() && pokemonEntityClass.isInstance(entity);
    }

    /**
     * Returns null for non-Pokemon entities and for any reflective failure, so callers treat both
     * the same way.
     */
    private static Object pokemonOf(Entity entity) {
        if (!isPokemonEntity(entity)) {
            return null;
        }
        try {
            return getPokemonMethod.invoke(entity); // PokemonEntity.pokemon
        } catch (Throwable t) {
            return null;
        }
    }

    public static float getScale(Entity entity) {
        Object pokemon = pokemonOf(entity);
        // 1.0 is the base size used whenever the entity is not a Pokemon or the call fails.
        return pokemon == null ? 1.0F : scaleOfPokemon(pokemon);
    }

    public static boolean setScale(Entity entity, float scale) {
        Object pokemon = pokemonOf(entity);
        return pokemon != null && setScaleOfPokemon(pokemon, scale);
    }

    public static boolean isWild(Entity entity) {
        Object pokemon = pokemonOf(entity);
        if (pokemon == null) {
            return false;
        }
        try {
            Object result = isWildMethod.invoke(pokemon); // Pokemon.isWild()
            // Anything other than a real Boolean true, including null, counts as not wild.
            return result instanceof Boolean b && b;
        } catch (Throwable t) {
            return false; // ante la duda, no es salvaje
        }
    }

    // --- especie (getter tolerante) ------------------------------------

    /**
     * Ruta del {@code ResourceLocation} de la especie (p.ej. {@code bulbasaur}), sin espacio de
     * nombres. Si la version instalada no expone este getter, devuelve {@code null} y el ajuste
     * por especie queda desactivado con aviso en el log (ver {@link #speciesLookupAttempted}).
     */
    public static String canonicalSpeciesOf(Entity entity) {
        Object pokemon = pokemonOf(entity);
        if (pokemon == null) {
            return null;
        }

        // The lookup runs once; if it fails the warning is logged only once and later calls return
        // null straight away.
        if (!speciesLookupAttempted) {
            speciesLookupAttempted = true;
            try {
                getSpeciesMethod = pokemonClass.getMethod("getSpecies");
                // The species type is taken from the getter's return type, so its class name never
                // has to be hard-coded.
                getResourceIdentifierMethod = getSpeciesMethod.getReturnType()
                        .getMethod("getResourceIdentifier");
            } catch (Throwable t) {
                AldeRen.LOGGER.warn("[AldeRen/Pokemon] Pokemon.getSpecies()/Species."
                        + "getResourceIdentifier() no encontrado ({}); el ajuste de tamaño por "
                        + "especie queda desactivado.", t.toString());
            }
        }
        // Both getters must exist; either one missing turns off per-species lookups for the
        // session.
        if (getSpeciesMethod == null || getResourceIdentifierMethod == null) {
            return null;
        }
        try {
            Object species = getSpeciesMethod.invoke(pokemon);
            if (species == null) {
                return null;
            }
            Object rl = getResourceIdentifierMethod.invoke(species);
            // Only the path of the ResourceLocation is returned, without the namespace.
            return rl instanceof ResourceLocation location ? location.m_135815_() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    // --- datos de Pokemon (items de inventario) ------------------------

    public static float scaleOfPokemon(Object pokemon) {
        // Accepts raw Pokemon objects from the party as well as from entities; a null or
        // unavailable bridge gives the base size.
        if (pokemon == null || !isAvailable()) {
            return 1.0F;
        }
        try {
            Object result = getScaleModifierMethod.invoke(pokemon); // Pokemon.getScaleModifier()
            // A result that is not a Float, such as null, falls back to 1.0 instead of throwing.
            return result instanceof Float f ? f : 1.0F;
        } catch (Throwable t) {
            return 1.0F; // si falla la llamada -> se asume base 1.0
        }
    }

    /**
     * Returns true only when the setter ran without throwing; the value is passed as given, with
     * no clamping here.
     */
    public static boolean setScaleOfPokemon(Object pokemon, float scale) {
        if (pokemon == null || !isAvailable()) {
            return false;
        }
        try {
            // Pokemon.setScaleModifier(float)
            setScaleModifierMethod.invoke(pokemon, scale);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // --- party -----------------------------------------------------------

    /** {@code PlayerExtensionsKt.party(player)} como método estático. */
    public static Object partyOf(ServerPlayer player) {
        if (!isAvailable()) {
            return null;
        }
        try {
            // Static invoke: the null target is ignored and the player is the extension receiver.
            return partyOfPlayerMethod.invoke(null, player);
        } catch (Throwable t) {
            return null;
        }
    }

    /** {@code PlayerPartyStore.get(slot)}; {@code null} en slot vacio. */
    public static Object partySlot(Object party, int zeroBasedSlot) {
        if (party == null || !isAvailable()) {
            return null;
        }
        try {
            // Slot is passed through unchecked; an out-of-range index or an empty slot both end up
            // as null.
            return partyGetMethod.invoke(party, zeroBasedSlot);
        } catch (Throwable t) {
            return null;
        }
    }

    /** {@code PlayerPartyStore.set(slot, pokemon)}. */
    public static boolean partyResync(Object party, int zeroBasedSlot, Object pokemon) {
        // Writing the Pokemon back into its slot is how a change to a stored party member is made
        // to stick; any null input skips it.
        if (party == null || pokemon == null || !isAvailable()) {
            return false;
        }
        try {
            partySetMethod.invoke(party, zeroBasedSlot, pokemon);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Entidad viva de un Pokemon de la party si esta enviado al mundo, o {@code null}.
     * Usa {@code Pokemon.getEntity()} de forma tolerante: si no existe en la version
     * instalada, simplemente nunca hay entidad viva.
     */
    public static Entity entityOf(Object pokemon) {
        if (pokemon == null || !isAvailable()) {
            return null;
        }
        // Resolved lazily and once, because this getter may be absent in some installed versions
        // without that disabling the rest of the bridge.
        if (!entityLookupAttempted) {
            entityLookupAttempted = true;
            try {
                getEntityMethod = pokemonClass.getMethod("getEntity");
            } catch (Throwable t) {
                AldeRen.LOGGER.warn("[AldeRen/Pokemon] Pokemon.getEntity() no "
                        + "encontrado ({}); el cambio de tamaño por item no sera instantaneo "
                        + "para Pokemon ya enviados al mundo.", t.toString());
            }
        }
        if (getEntityMethod == null) {
            return null;
        }
        try {
            Object result = getEntityMethod.invoke(pokemon);
            // A null result, meaning the Pokemon is not sent out, is reported as null just like a
            // missing getter.
            return result instanceof Entity e ? e : null;
        } catch (Throwable t) {
            return null;
        }
    }

    // --- spawn salvaje ----------------------------------------------------

    /**
     * Engancha a {@code CobblemonEvents.POKEMON_ENTITY_SPAWN} (forma de Kotlin:
     * {@code ((SpawnEvent)->Unit) -> Unit}) y entrega cada entidad spawneada al consumidor.
     * Solo se intenta una vez; el dispatch sigue activo toda la sesion.
     */
    public static void subscribeWildSpawn(Consumer<Entity> onWildSpawn) {
        // The flag is set before the attempt, so even a failed subscription is never retried and a
        // second caller cannot register a duplicate handler.
        if (spawnHookAttempted || !isAvailable()) {
            return;
        }
        spawnHookAttempted = true;
        try {
            Class<?> eventsClass = Class.forName(COBBLEMON_EVENTS_CLASS);
            // Static Kotlin object field read with a null target.
            Object observable = eventsClass.getField("POKEMON_ENTITY_SPAWN").get(null);

            Class<?> observableIface = Class.forName(OBSERVABLE_CLASS);
            Class<?> priorityClass = Class.forName(PRIORITY_CLASS);
            Object normalPriority = priorityClass.getField("NORMAL").get(null);
            Class<?> function1Class = Class.forName(FUNCTION1_CLASS);
            Class<?> unitClass = Class.forName(UNIT_CLASS);
            Object unitInstance = unitClass.getField("INSTANCE").get(null);

            Class<?> spawnEventClass = Class.forName(SPAWN_EVENT_CLASS);
            // Local lookup that shadows the static field of the same name; it is the SpawnEvent
            // getter, not the Pokemon one.
            Method getEntityMethod = spawnEventClass.getMethod("getEntity");

            // A dynamic proxy implements Kotlin's Function1 without compiling against the Kotlin
            // or Cobblemon types.
            Object handler = Proxy.newProxyInstance(
                    CobblemonBridge.class.getClassLoader(),
                    new Class<?>[] { function1Class },
                    new WildSpawnInvocationHandler(getEntityMethod, unitInstance, onWildSpawn));

            // La interfaz es generica (Observable<T>): resolver subscribe por estructura
            // (priority + Function1) en vez de por el tipo SpawnEvent concreto.
            Method subscribeMethod = observableIface.getMethod("subscribe", priorityClass, function1Class);
            // Subscribed at NORMAL priority; from here on every Pokemon entity spawn is passed to
            // the consumer for the rest of the session.
            subscribeMethod.invoke(observable, normalPriority, handler);
            AldeRen.LOGGER.info("[AldeRen/Pokemon] Gancho de spawn salvaje de "
                    + "Cobblemon activo.");
        } catch (Throwable t) {
            AldeRen.LOGGER.warn("[AldeRen/Pokemon] no se pudo enganchar al spawn de "
                    + "Cobblemon ({}); los Pokemon salvajes no tendran tamaño variable en esta "
                    + "sesion.", t.toString());
        }
    }

    private static final class WildSpawnInvocationHandler implements InvocationHandler {

        private final Method getEntityMethod;
        private final Object unitInstance;
        private final Consumer<Entity> onWildSpawn;

        WildSpawnInvocationHandler(Method getEntityMethod, Object unitInstance,
                Consumer<Entity> onWildSpawn) {
            this.getEntityMethod = getEntityMethod;
            this.unitInstance = unitInstance;
            this.onWildSpawn = onWildSpawn;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Proxy also routes Object methods here; answering them directly keeps equals and
            // hashCode identity-based so the observable can store the handler.
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> "AldeRenWildSpawnHandler";
                };
            }
            try {
                // Function1.invoke has exactly one argument, the SpawnEvent.
                Object spawnEvent = args[0];
                Object entity = getEntityMethod.invoke(spawnEvent);
                if (entity instanceof Entity e) {
                    onWildSpawn.accept(e);
                }
            } catch (Throwable t) {
                AldeRen.LOGGER.warn("[AldeRen/Pokemon] error procesando un spawn de "
                        + "Cobblemon ({}).", t.toString());
            }
            // Kotlin expects Unit.INSTANCE as the return of a Function1 returning Unit, not null.
            return unitInstance; // Function1<SpawnEvent, Unit>
        }
    }
}
