// Stand-in for Minecraft's BlockPlaceContext: a UseOnContext for placing a block (the clicked or the adjacent position).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean f_43628_;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        this.relativePos = m_43718_().m_82425_().m_121945_(m_43718_().m_82434_());
        this.f_43628_ = m_43725_().m_8055_(m_43718_().m_82425_()).m_60629_(this);
    }

    @Override public BlockPos m_8083_() { return f_43628_ ? super.m_8083_() : relativePos; }
    public boolean m_7058_() { return f_43628_ || m_43725_().m_8055_(m_8083_()).m_60629_(this); }

    public Direction m_7820_() {
        if (m_43723_() == null) return Direction.DOWN;
        Vec3 look = m_43723_().m_20154_();
        return Direction.m_122372_(look.f_82479_, look.f_82480_, look.f_82481_);
    }
}
