// Stand-in for Minecraft's Rotation: quarter turns about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Rotation implements StringRepresentable {
    NONE("none"), CLOCKWISE_90("clockwise_90"), CLOCKWISE_180("180"), COUNTERCLOCKWISE_90("counterclockwise_90");

    public static final com.mojang.serialization.Codec<Rotation> f_221983_ = com.mojang.serialization.Codec.STRING.xmap(Rotation::byName, Rotation::m_7912_);
    private final String id;

    Rotation(String id) { this.id = id; }

    public Direction m_55954_(Direction dir) {
        if (dir.m_122434_() == Direction.Axis.Y) return dir;
        return switch (this) {
            case NONE -> dir;
            case CLOCKWISE_90 -> dir.m_122427_();
            case CLOCKWISE_180 -> dir.m_122424_();
            case COUNTERCLOCKWISE_90 -> dir.m_122428_();
        };
    }

    public static Rotation m_221990_(RandomSource random) { return values()[random.m_188503_(4)]; }

    /**
     * Unknown names fall back to NONE in this stub, where vanilla's codec rejects them.
     */
    public static Rotation byName(String name) {
        for (Rotation r : values()) if (r.id.equals(name)) return r;
        return NONE;
    }

    @Override public String m_7912_() { return id; }
}
