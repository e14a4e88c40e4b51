// Stand-in for Minecraft's LootContextParamSet: a kind of loot roll (the expected parameters are not kept).
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    public LootContextParamSet(Set<LootContextParam<?>> required) { }
}
