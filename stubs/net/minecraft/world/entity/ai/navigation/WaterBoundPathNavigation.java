// Stand-in for Minecraft's WaterBoundPathNavigation: straight-line swimming toward the target in three dimensions.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class WaterBoundPathNavigation extends PathNavigation {
    public WaterBoundPathNavigation(Mob mob, Level level) { super(mob, level); }

    @Override
    protected boolean usesVertical() { return true; }
}
