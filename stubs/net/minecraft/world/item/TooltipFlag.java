// Stand-in for Minecraft's TooltipFlag: whether advanced tooltips are shown.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default f_256752_ = new Default(false);
    Default f_256730_ = new Default(true);

    boolean m_7050_();

    record Default(boolean advanced) implements TooltipFlag {
        @Override public boolean m_7050_() { return advanced; }
    }
}
