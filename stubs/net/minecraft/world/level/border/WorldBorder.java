// Stand-in for Minecraft's WorldBorder: a square border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    /**
     * Centre and size never change here.
     */
    public boolean m_61935_(AABB box) {
        return box.f_82291_ > centerX - size / 2 && box.f_82288_ < centerX + size / 2
                && box.f_82293_ > centerZ - size / 2 && box.f_82290_ < centerZ + size / 2;
    }
}
