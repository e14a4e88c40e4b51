/*
 * Boots a whole server through Start with one player and checks, in a single test, the mod's
 * registration counts and the order of its creative tabs.
 */
package com.alderen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alderen.core.MushroomKind;
import com.alderen.kingdom.ModKingdom;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.Start;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import net.minecraft.core.registries.Registries;
import org.junit.jupiter.api.Test;

/** The mod's construction and what it registers, through the start. */
class BootstrapTest {

    /**
     * Counts only the registry keys in the alderen namespace, so entries from vanilla and other
     * mods are ignored.
     */
    private static long ours(ForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals("alderen")).count();
    }

    @Test
    void startRegistersEverythingAndRunsAPlayer() {
        Start.startServer();
        ServerPlayer player = Start.login("Boot");
        // A few ticks run before the checks, and the last assertion needs the player to still be
        // alive after them.
        Start.tick(5);

        // These counts are exact. Adding or removing any sound, entry of the second registry,
        // message on the main channel or kingdom block breaks this test.
        assertEquals(167, ForgeRegistries.SOUND_EVENTS.getKeys().stream().filter(id -> id.m_135827_().equals("alderen")).count());
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("alderen", "pipe")));
        assertEquals(3, ours(RegistryManager.ACTIVE.getRegistry(Registries.f_279569_)));
        assertEquals(9, NetworkRegistry.getChannel(new ResourceLocation("alderen", "main")).messageCount());
        assertEquals(637, ModKingdom.BLOCK_MAP.size());
        // Every kingdom block must also have a key in the block registry.
        ModKingdom.BLOCK_MAP.values().forEach(b -> assertNotNull(ForgeRegistries.BLOCKS.getKey(b.get())));
        assertTrue(ForgeRegistries.ITEMS.getValue(new ResourceLocation("alderen", "goomba_spawn_egg")) != null);
        assertTrue(Start.server.getCommands().m_82094_().getRoot().getChild("alderen") != null);
        var main = ModRegistry.TAB.get().buildContents();
        // The main tab must start with the item of the first MushroomKind and must hold no item
        // whose path is fireball. The dungeon tab must end with the last spawn egg in SPAWN_EGGS.
        assertEquals(ModRegistry.ITEMS_BY_KIND.get(MushroomKind.values()[0]).get(), main.get(0).m_41720_());
        assertTrue(main.stream().noneMatch(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_().equals("fireball")));
        var dungeon = ModDungeon.TAB.get().buildContents();
        assertEquals(ModEntities.SPAWN_EGGS.get(ModEntities.SPAWN_EGGS.size() - 1).get(), dungeon.get(dungeon.size() - 1).m_41720_());
        assertTrue(player.m_6084_());
    }
}
