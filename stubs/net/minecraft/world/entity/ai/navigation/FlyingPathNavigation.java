// Stand-in for Minecraft's FlyingPathNavigation: straight-line flight toward the target in three dimensions.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    protected boolean canOpenDoors;

    public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }

    public void m_26440_(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }

    @Override
    protected boolean usesVertical() { return true; }
}
