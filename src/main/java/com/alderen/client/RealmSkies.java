package com.alderen.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;

/**
 * Sky and fog effects for the mod's dimensions.
 */
public final class RealmSkies {
    private RealmSkies() {
    }

    public static void register(RegisterDimensionSpecialEffectsEvent event) {
        // NaN cloud level means no clouds are drawn in these dimensions.
        event.register(id("dark_world"), effects(Float.NaN, DimensionSpecialEffects.SkyType.NONE,
                new Vec3(0.0745, 0.2196, 0.2196), false));
        event.register(id("corrupted_dimension"), effects(Float.NaN, DimensionSpecialEffects.SkyType.NONE,
                new Vec3(0.1098, 0.0196, 0.0196), true));
        event.register(id("world_2"), effects(128.0F, DimensionSpecialEffects.SkyType.NORMAL,
                new Vec3(0.5961, 0.9490, 0.8784), false));
    }

    private static ResourceLocation id(String path) {
        // All ids share the alderen namespace; the paths must match the dimension types'
        // effects keys.
        return new ResourceLocation("alderen", path);
    }

    /**
     * Effects with a fixed fog colour; {@code foggy} makes every position foggy.
     */
    private static DimensionSpecialEffects effects(float cloudLevel, DimensionSpecialEffects.SkyType skyType,
            Vec3 color, boolean foggy) {
        // The second argument enables the ground-level sky colour; the last two flags are constant
        // and identical for every realm.
        return new DimensionSpecialEffects(cloudLevel, true, skyType, false, false) {
            @Override
            public Vec3 m_5927_(Vec3 fogColor, float sunHeight) {
                // Ignores the computed fog colour and sun height, so fog stays one colour at every
                // time of day.
                return color;
            }

            @Override
            public boolean m_5781_(int x, int y) {
                // Constant for every column: true fogs the whole dimension, false nowhere.
                return foggy;
            }
        };
    }
}
