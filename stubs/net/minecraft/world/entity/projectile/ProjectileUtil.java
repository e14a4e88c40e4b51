// Stand-in for Minecraft's ProjectileUtil: finds what a moving entity hits this tick (non-air blocks and entity boxes).
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> canHit) {
        Vec3 motion = projectile.m_20184_();
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult blockHit = clipBlocks(level, from, to);
        if (blockHit.m_6662_() != HitResult.Type.MISS) to = blockHit.m_82450_();
        EntityHitResult entityHit = getEntityHitResult(level, projectile, from, to,
                projectile.m_20191_().m_82369_(motion).m_82400_(1.0), canHit, 0.3F);
        return entityHit != null ? entityHit : blockHit;
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> canHit, float margin) {
        double best = Double.MAX_VALUE;
        EntityHitResult result = null;
        for (Entity entity : level.m_6249_(projectile, area, canHit)) {
            AABB box = entity.m_20191_().m_82400_(margin);
            double t = box.m_82390_(from) ? 0.0 : enter(box, from, to, null);
            if (t < 0.0) continue;
            double dist = t * from.m_82554_(to);
            if (dist < best) {
                best = dist;
                result = new EntityHitResult(entity, from.m_82549_(to.m_82546_(from).m_82490_(t)));
            }
        }
        return result;
    }

    public static HitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        // Every block the segment's box covers is tried; the one the ray enters first is hit.
        double best = Double.MAX_VALUE;
        BlockHitResult hit = null;
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(Math.min(from.f_82479_, to.f_82479_), Math.min(from.f_82480_, to.f_82480_), Math.min(from.f_82481_, to.f_82481_)),
                BlockPos.m_274561_(Math.max(from.f_82479_, to.f_82479_), Math.max(from.f_82480_, to.f_82480_), Math.max(from.f_82481_, to.f_82481_)))) {
            BlockState state = level.m_8055_(pos);
            // Any non-air block that holds no fluid counts as a full cube here, and a block
            // holding a fluid is passed through. Minecraft's clip tests each block's own collision
            // shape instead, so slabs, fences, plants and waterlogged blocks are hit differently.
            if (state.m_60795_() || !state.m_60819_().m_76178_()) continue;
            AABB cube = new AABB(pos);
            if (cube.m_82390_(from)) return new BlockHitResult(from, nearest(delta).m_122424_(), pos.m_7949_(), true);
            Direction[] face = new Direction[1];
            double t = enter(cube, from, to, face);
            if (t >= 0.0 && t < best) {
                best = t;
                hit = new BlockHitResult(from.m_82549_(delta.m_82490_(t)), face[0], pos.m_7949_(), false);
            }
        }
        if (hit != null) return hit;
        return BlockHitResult.m_82426_(to, nearest(delta), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.f_82479_), ay = Math.abs(v.f_82480_), az = Math.abs(v.f_82481_);
        if (ay >= ax && ay >= az) return v.f_82480_ > 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return v.f_82479_ > 0 ? Direction.EAST : Direction.WEST;
        return v.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static double enter(AABB box, Vec3 from, Vec3 to, @Nullable Direction[] face) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double tMin = 0.0, tMax = 1.0;
        int axis = -1;
        boolean positive = false;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (o[i] < min[i] || o[i] > max[i]) return -1.0;
                continue;
            }
            double t1 = (min[i] - o[i]) / d[i], t2 = (max[i] - o[i]) / d[i];
            if (t1 > t2) { double s = t1; t1 = t2; t2 = s; }
            if (t1 > tMin) { tMin = t1; axis = i; positive = d[i] > 0; }
            tMax = Math.min(tMax, t2);
            if (tMin > tMax) return -1.0;
        }
        if (face != null) {
            face[0] = switch (axis) {
                case 0 -> positive ? Direction.WEST : Direction.EAST;
                case 2 -> positive ? Direction.NORTH : Direction.SOUTH;
                default -> positive ? Direction.DOWN : Direction.UP;
            };
        }
        return tMin;
    }
}
