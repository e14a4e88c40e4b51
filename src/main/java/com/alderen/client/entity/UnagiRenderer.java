package com.alderen.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alderen.entity.UnagiEntity;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.Vec3;

public class UnagiRenderer extends EnemyRenderer<UnagiEntity> {

    public UnagiRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new EnemyModel("unagi", List.of()), 0.5F);
        glow("unagi_glow");
    }

    @Override
    public void m_7392_(UnagiEntity unagi, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int light) {
        // Head through the normal path; two body segments as additional render passes of the
        // same model at the entity's segment positions. Each pass renders with
        // renderingSegment set and the body rotation swapped to the segment's yaw.
        super.m_7392_(unagi, yaw, partialTick, pose, buffers, light);

        Vec3 head = unagi.m_20318_(partialTick);
        // Saved so the finally block can restore them; the entity object is shared with game logic
        // and must not keep segment yaws.
        float bodyYaw = unagi.f_20883_, bodyPrevYaw = unagi.f_20884_;
        try {
            for (int i = 0; i < 2; i++) {
                Vec3 seg = unagi.segment(i);
                float segYaw = unagi.segmentYaw(i);

                // Segment passes are numbered from 1; 0 means the head, and is what the finally
                // block restores.
                unagi.renderingSegment = i + 1;
                unagi.f_20883_ = segYaw;
                // Setting both current and previous yaw to the same value stops interpolation
                // between the head's yaw and the segment's.
                unagi.f_20884_ = segYaw;
                pose.m_85836_();
                // The pose is already at the head's interpolated position, so segments are offset
                // by their difference from it.
                pose.m_85837_(seg.f_82479_ - head.f_82479_, seg.f_82480_ - head.f_82480_, seg.f_82481_ - head.f_82481_);
                super.m_7392_(unagi, segYaw, partialTick, pose, buffers, light);
                pose.m_85849_();
            }
        } finally {
            unagi.renderingSegment = 0;
            unagi.f_20883_ = bodyYaw;
            unagi.f_20884_ = bodyPrevYaw;
        }
    }
}
