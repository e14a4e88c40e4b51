package com.alderen.pokemon;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.core.MushroomKind;
import com.alderen.dungeon.DungeonRegistry;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import com.pokerider.capability.FlightData;
import com.pokerider.capability.FlightDataProvider;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.Start;
import org.junit.jupiter.api.Test;

/**
 * The Cobblemon integration. The start loads the mod once per JVM
 * without Cobblemon, and the bridge decides once whether Cobblemon is there; so each test runs in
 * a game of its own, loaded in a fresh class loader with cobblemon and pokerider loaded from the start.
 */
class PokemonIntegrationTest {

    /** Runs {@code method} of this class in a separate copy of the game (mod, host and stand-ins). */
    static void inGameWithCobblemon(String method) throws Throwable {
        // Classes under these prefixes are defined again by this loader, which gives them fresh
        // statics: ModList flags, the bridge's one-time check and the registries. JUnit and the
        // JDK still come from the parent, so assertion failures thrown in the copy are the
        // runner's own classes.
        List<String> own = List.of("com.alderen.", "net.minecraft.", "net.minecraftforge.", "com.mojang.",
                "com.cobblemon.", "com.pokerider.", "software.bernie.", "dev.kosmx.");
        // A listed class that is not in these three locations falls back to the parent, and is
        // then shared with the outer game.
        URL[] urls = {PokemonIntegrationTest.class.getProtectionDomain().getCodeSource().getLocation(),
                Start.class.getProtectionDomain().getCodeSource().getLocation(),
                com.alderen.AldeRen.class.getProtectionDomain().getCodeSource().getLocation()};
        ClassLoader parent = PokemonIntegrationTest.class.getClassLoader();
        try (URLClassLoader game = new URLClassLoader(urls, parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Locking on the name keeps two threads from defining the same class twice in this
                // loader, which would throw a LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null && own.stream().anyMatch(name::startsWith)) {
                        try { c = findClass(name); } catch (ClassNotFoundException e) { c = null; }
                    }
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }
        }) {
            // Loading the test class through this loader makes its static methods resolve the
            // copied game classes.
            Class<?> copy = game.loadClass(PokemonIntegrationTest.class.getName());
            java.lang.reflect.Method run = copy.getDeclaredMethod(method);
            run.setAccessible(true); // another loader, so another runtime package
            try {
                run.invoke(null);
            } catch (InvocationTargetException e) {
                // Unwrapping reports the copy's real assertion failure or exception rather than
                // InvocationTargetException.
                throw e.getCause();
            }
        }
    }

    static ServerPlayer startWithCobblemon() {
        // These flags must be set before the start, because the bridge checks for Cobblemon only
        // once.
        ModList.setLoaded("cobblemon", true);
        ModList.setLoaded("pokerider", true);
        return TestWorld.start();
    }

    /** A Pokemon of the player's party, sent out, with its copy on the client as entity tracking makes it. */
    static PokemonEntity sendOut(ServerPlayer p, int slot, double x) {
        PokemonEntity e = TestWorld.spawn(CobblemonEntities.POKEMON, x, 64, 0.5);
        PlayerExtensionsKt.party(p).set(slot, e.getPokemon());
        // The client copy carries only the species, so its scale starts at the default. It shares
        // the server entity's id so clientScale can find it, and a later equality check proves the
        // scale was synced.
        PokemonEntity client = new PokemonEntity(Minecraft.m_91087_().f_91073_, new Pokemon(e.getPokemon().getSpecies()));
        client.m_20234_(e.m_19879_());
        Minecraft.m_91087_().f_91073_.m_7967_(client);
        TestWorld.tick(1);                                                 // the player starts tracking it
        return e;
    }

    /** A right click on the entity, as the game sends it: interact-at, interact, then the item use; true if the item use went through. */
    static boolean click(ServerPlayer p, PokemonEntity target) {
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(p, InteractionHand.MAIN_HAND, target, Vec3.f_82478_));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target));
        // Only the item-use event decides the result. The first two posts are made for their side
        // effects alone.
        return !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
    }

    static float clientScale(PokemonEntity e) {
        return ((PokemonEntity) Minecraft.m_91087_().f_91073_.m_6815_(e.m_19879_())).getPokemon().getScaleModifier();
    }

    @Test
    void feedingAMushroomResizesASentOutPokemonAndSyncsTrackingClients() throws Throwable {
        inGameWithCobblemon("feeding");
    }

    static void feeding() {
        ServerPlayer p = startWithCobblemon();
        PokemonEntity mon = sendOut(p, 0, 2.5);
        ItemStack supers = new ItemStack(ModRegistry.ITEMS_BY_KIND.get(MushroomKind.SUPER).get(), 3);
        p.m_21008_(InteractionHand.MAIN_HAND, supers);
        float width = mon.m_20205_();

        assertFalse(click(p, mon), "the rest of the same click is cancelled");
        float grown = mon.getPokemon().getScaleModifier();
        // One Super Mushroom multiplies the scale by 1.05 to 1.15, and the hitbox width follows
        // it. For example, a width of 0.6 at 1.1 becomes 0.66.
        assertTrue(grown >= 1.05F && grown < 1.15F, "grew 5-15%: " + grown);
        assertEquals(width * grown, mon.m_20205_(), 1e-4, "hitbox refreshed");
        assertEquals(2, supers.m_41613_());
        assertEquals(grown, clientScale(mon), "tracking client got the scale");
        assertTrue(p.receivedMessages().stream().map(Component::getString).anyMatch("message.alderen.pokemon_grew"::equals));

        // Five ticks falls inside the 10-tick cooldown, so neither the scale nor the stack
        // changes.
        TestWorld.tick(5);
        click(p, mon);
        assertEquals(grown, mon.getPokemon().getScaleModifier(), "10-tick cooldown");
        assertEquals(2, supers.m_41613_());

        // Clamped at 10; a Mini Mushroom shrinks; a creative player keeps the mushroom.
        mon.getPokemon().setScaleModifier(9.8F);
        TestWorld.tick(10);
        click(p, mon);
        assertEquals(10.0F, mon.getPokemon().getScaleModifier());
        assertEquals(10.0F, clientScale(mon));
        // With this flag on, the Mini Mushroom stack stays at 1.
        p.m_150110_().f_35937_ = true;
        ItemStack mini = new ItemStack(ModRegistry.ITEMS_BY_KIND.get(MushroomKind.MINI).get());
        p.m_21008_(InteractionHand.MAIN_HAND, mini);
        TestWorld.tick(10);
        click(p, mon);
        // A Mini Mushroom shrinks by at least 5%, so 10 drops to 9.5 or less.
        assertTrue(mon.getPokemon().getScaleModifier() <= 9.5F);
        assertEquals(1, mini.m_41613_());
    }

    @Test
    void sizeCommandWildSpawnScaleAndGroundedPokeRiderMount() throws Throwable {
        inGameWithCobblemon("commandSpawnsAndMounts");
    }

    static void commandSpawnsAndMounts() throws Exception {
        ServerPlayer p = startWithCobblemon();
        // /pokemonsize on a stored party Pokemon: the first occupied slot, or a given one.
        assertEquals(0, Start.command(p, "pokemonsize grow 50"));
        Pokemon stored = new Pokemon(new Species(new ResourceLocation("cobblemon", "eevee")));
        PlayerExtensionsKt.party(p).set(2, stored);
        // With no slot given, the first occupied one is used, here index 2. A grow of 50 turns 1.0
        // into 1.5, and a shrink of 50 in slot 3 halves it to 0.75, so slot numbers start at 1.
        assertEquals(1, Start.command(p, "pokemonsize grow 50"));
        assertEquals(1.5F, stored.getScaleModifier(), 1e-6);
        assertEquals(1, Start.command(p, "pokemonsize shrink 50 3"));
        assertEquals(0.75F, stored.getScaleModifier(), 1e-6);
        PokemonEntity out = sendOut(p, 0, 2.5);
        // Index 0 is now occupied and comes first, so a grow of 100 doubles the sent-out one from
        // 1.0 to 2.0.
        assertEquals(1, Start.command(p, "pokemonsize grow 100"));
        assertEquals(2.0F, out.getPokemon().getScaleModifier());
        assertEquals(2.0F, clientScale(out), "a sent-out party Pokemon goes through the entity and its clients");

        // A wild spawn gets a scale near 1; an owned one keeps its own.
        PokemonEntity wild = TestWorld.spawn(CobblemonEntities.POKEMON, -4.5, 64, 0.5);
        CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(new SpawnEvent<>(wild));
        float s = wild.getPokemon().getScaleModifier();
        // A wild spawn lands within 15% of 1 and is not left at exactly 1.
        assertTrue(s >= 0.85F && s <= 1.15F && s != 1.0F, "wild scale " + s);
        // An owned Pokemon passing through the same event keeps its 2.0.
        CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(new SpawnEvent<>(out));
        assertEquals(2.0F, out.getPokemon().getScaleModifier());

        // With PokeRider: a flying mount inside a protected dungeon is landed.
        ServerLevel level = TestWorld.level();
        // The assertions below show that this dungeon covers the spot where the player rides at
        // the origin.
        DungeonRegistry.get(level).add(new BlockPos(-64, 0, -64), Rotation.NONE);
        FlightData flight = out.getCapability(FlightDataProvider.CAPABILITY).resolve().get();
        flight.flying = true;
        // Two ticks after mounting, the flying mount is grounded and the rider is told why.
        p.m_20329_(out);
        TestWorld.tick(2);
        assertFalse(flight.flying);
        assertTrue(p.receivedMessages().stream().map(Component::getString).anyMatch("message.alderen.dungeon_locked_fly"::equals));
    }
}
