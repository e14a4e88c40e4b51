// Stand-in for Minecraft's MapColor: a block's colour on maps (id and RGB).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283808_ = new MapColor(0, 0x000000); // none
    public static final MapColor f_283824_ = new MapColor(1, 0x7FB238); // grass
    public static final MapColor f_283761_ = new MapColor(2, 0xF7E9A3); // sand
    public static final MapColor f_283811_ = new MapColor(8, 0xFFFFFF); // snow
    public static final MapColor f_283913_ = new MapColor(3, 0xC7C7C7); // wool
    public static final MapColor f_283765_ = new MapColor(4, 0xFF0000); // fire
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7); // metal
    public static final MapColor f_283915_ = new MapColor(7, 0x007C00); // plant
    public static final MapColor f_283762_ = new MapColor(10, 0x976D4D); // dirt
    public static final MapColor f_283947_ = new MapColor(11, 0x707070); // stone
    public static final MapColor f_283743_ = new MapColor(35, 0x700200); // nether
    public static final MapColor f_283748_ = new MapColor(13, 0x8F7748); // wood
    public static final MapColor f_283750_ = new MapColor(15, 0xD87F33); // color_orange
    public static final MapColor f_283757_ = new MapColor(17, 0x6699D8); // color_light_blue
    public static final MapColor f_283772_ = new MapColor(18, 0xE5E533); // color_yellow
    public static final MapColor f_283779_ = new MapColor(19, 0x7FCC19); // color_light_green
    public static final MapColor f_283784_ = new MapColor(27, 0x667F33); // color_green
    public static final MapColor f_283818_ = new MapColor(25, 0x334CB2); // color_blue
    public static final MapColor f_283820_ = new MapColor(28, 0x993333); // color_red
    public static final MapColor f_283825_ = new MapColor(29, 0x191919); // color_black
    public static final MapColor f_283832_ = new MapColor(30, 0xFAEE4D); // gold
    public static final MapColor f_283869_ = new MapColor(21, 0x4C4C4C); // color_gray
    public static final MapColor f_283889_ = new MapColor(24, 0x7F3FB2); // color_purple
    public static final MapColor f_283927_ = new MapColor(26, 0x664C33); // color_brown

    public final int f_283805_;

    /**
     * The RGB value is dropped; Minecraft's MapColor keeps it in its col field.
     */
    private MapColor(int id, int col) { this.f_283805_ = id; }

    @Override public String toString() { return "MapColor[" + f_283805_ + "]"; }
}
