// Stand-in for Minecraft's Fluids: the vanilla fluids; water and lava carry their vanilla fluid tags.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    private static final Set<ResourceLocation> WATER_TAG = Set.of(new ResourceLocation("minecraft", "water"));
    private static final Set<ResourceLocation> LAVA_TAG = Set.of(new ResourceLocation("minecraft", "lava"));

    public static final Fluid f_76191_ = new Fluid(new ResourceLocation("minecraft", "empty"), Set.of());
    public static final Fluid f_76193_ = new Fluid(new ResourceLocation("minecraft", "water"), WATER_TAG);
    public static final Fluid f_76195_ = new Fluid(new ResourceLocation("minecraft", "lava"), LAVA_TAG);
}
