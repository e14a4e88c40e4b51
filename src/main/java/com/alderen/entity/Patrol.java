package com.alderen.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Movement helpers for mobs that patrol by walking straight along their yaw
 * and turning at walls and ledges.
 */
final class Patrol {
    private Patrol() {}

    /** True if the block one step out at the given facing has a collision
     * shape, or if there is a drop there. */
    static boolean blockedAhead(Mob e, float yaw) {
        BlockPos ahead = ahead(e, yaw);
        Level level = e.m_9236_();
        return !level.m_8055_(ahead).m_60812_(level, ahead).m_83281_() || ledgeAhead(e, yaw);
    }

    /** Two blocks without collision below the point ahead count as a ledge. */
    static boolean ledgeAhead(Mob e, float yaw) {
        BlockPos ahead = ahead(e, yaw);
        Level level = e.m_9236_();
        return level.m_8055_(ahead.m_7495_()).m_60812_(level, ahead.m_7495_()).m_83281_()
                && level.m_8055_(ahead.m_6625_(2)).m_60812_(level, ahead.m_6625_(2)).m_83281_();
    }

    private static BlockPos ahead(Mob e, float yaw) {
        Vec3 dir = Vec3.m_82498_(0, yaw);
        // The probe sits half the mob's width plus 0.35 past its centre, so a mob 0.6 wide checks
        // 0.65 blocks out, just clear of its own box.
        double reach = e.m_20205_() * 0.5 + 0.35;
        return BlockPos.m_274561_(
                e.m_20185_() + dir.f_82479_ * reach,
                (e.m_20186_() + 0.1),
                (e.m_20189_() + dir.f_82481_ * reach));
    }

    /** Yaw implied by the current velocity, or the current yaw when nearly still. */
    static float motionYaw(Mob e) {
        Vec3 v = e.m_20184_();
        // Under 1.0E-4 squared horizontal speed (about 0.01 blocks per tick) the heading is noise,
        // so the stored yaw is kept.
        if (v.m_165925_() < 1.0E-4D) return e.m_146908_();
        // atan2 of (-x, z) matches the game's yaw convention, where yaw 0 faces +z and yaw 90
        // faces -x.
        return (float) Math.toDegrees(Math.atan2(-v.f_82479_, v.f_82481_));
    }

    /** Sets horizontal velocity along the current yaw, keeping vertical velocity. */
    static void walk(Mob e, double speed) {
        Vec3 dir = Vec3.m_82498_(0, e.m_146908_());
        e.m_20334_(dir.f_82479_ * speed, e.m_20184_().f_82480_, dir.f_82481_ * speed);
        // Body and head are set to the yaw so the model faces the way it walks.
        e.m_5618_(e.m_146908_());
        e.m_5616_(e.m_146908_());
    }

    /** Turns yaw, body and head to the given heading. */
    static void face(Mob e, float yaw) {
        e.m_146922_(yaw);
        e.m_5618_(yaw);
        e.m_5616_(yaw);
    }
}
