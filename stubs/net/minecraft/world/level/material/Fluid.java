// Stand-in for Minecraft's Fluid: a fluid type with its default fluid state and tag membership.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final ResourceLocation id;
    private final Set<ResourceLocation> builtInTags;
    private final FluidState defaultState;

    public Fluid(ResourceLocation id, Set<ResourceLocation> builtInTags) {
        this.id = id;
        this.builtInTags = builtInTags;
        this.defaultState = new FluidState(this);
    }

    public FluidState m_76145_() { return defaultState; }
    public boolean m_205067_(TagKey<Fluid> tag) { return builtInTags.contains(tag.f_203868_()) || tag.contains(id); }

    @Override public String toString() { return id.toString(); }
}
