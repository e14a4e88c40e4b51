// Stand-in for Minecraft's FluidState: the fluid in a block position, tested by type and tag.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;
    public FluidState(Fluid type) { this.type = type; }

    public boolean m_76178_() { return type == Fluids.f_76191_; }
    public boolean m_205070_(TagKey<Fluid> tag) { return type.m_205067_(tag); }

    @Override public String toString() { return "FluidState{" + type + "}"; }
}
