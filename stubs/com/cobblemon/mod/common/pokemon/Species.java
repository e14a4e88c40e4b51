// Stand-in for Cobblemon's Species: a species with its resource id.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.resources.ResourceLocation;

public class Species {
    private final ResourceLocation resourceIdentifier;

    public Species(ResourceLocation resourceIdentifier) {
        this.resourceIdentifier = resourceIdentifier;
    }

    public ResourceLocation getResourceIdentifier() {
        return resourceIdentifier;
    }

    public String getName() {
        return resourceIdentifier.m_135815_();
    }
}
