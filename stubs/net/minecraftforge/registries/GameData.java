// Stand-in for Forge's GameData: fires RegisterEvent once per known registry, blocks before items, on the given mod bus.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.IEventBus;

public class GameData {
    public static void postRegisterEvents(IEventBus modBus) {
        List<ForgeRegistry<?>> order = new ArrayList<>();
        order.add((ForgeRegistry<?>) ForgeRegistries.BLOCKS);
        order.add((ForgeRegistry<?>) ForgeRegistries.ITEMS);
        for (ForgeRegistry<?> r : RegistryManager.ACTIVE.getRegistries()) {
            if (!order.contains(r)) order.add(r);
        }
        for (ForgeRegistry<?> r : order) modBus.post(new RegisterEvent(r.getRegistryKey()));
    }
}
