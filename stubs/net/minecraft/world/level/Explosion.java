// Stand-in for Minecraft's Explosion: collects blocks and entities in its radius, hurts and pushes the entities, breaks the blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    @Nullable private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final Explosion.BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    /**
     * The fire flag is ignored, so no fire is ever set.
     */
    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire, Explosion.BlockInteraction interaction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.blockInteraction = interaction;
    }

    public void m_46061_() {
        // Every non-air cell in the sphere is taken whatever its blast resistance, unlike
        // Minecraft's ray casting, and KEEP gathers nothing.
        if (blockInteraction != Explosion.BlockInteraction.KEEP) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.m_274561_(x, y, z);
            for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                BlockPos pos = c.m_7918_(dx, dy, dz);
                if (!level.m_8055_(pos).m_60795_()) toBlow.add(pos);
            }
        }
        double reach = radius * 2.0;
        List<Entity> hit = level.m_6249_(source, new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1), e -> true);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, hit));
        Vec3 center = new Vec3(x, y, z);
        for (Entity e : hit) {
            double dist = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            e.m_6469_(level.m_269111_().m_269036_(source, source instanceof LivingEntity ? source : null), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = e.m_20182_().m_82546_(center);
            if (push.m_82556_() > 1.0E-8) e.m_20256_(e.m_20184_().m_82549_(push.m_82541_().m_82490_(impact)));
        }
    }

    /**
     * Blocks simply become air here, with no drops, sound or particles, whatever the flag says.
     */
    public void m_46075_(boolean particles) {
        for (BlockPos pos : toBlow) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public List<BlockPos> m_46081_() { return toBlow; }

    public enum BlockInteraction { KEEP, DESTROY }
}
