/*
 * Draws the fire snake's head through the inherited EnemyRenderer, then draws the same entity
 * again for each position in snake.segments(), moved to that segment and scaled by TAIL_SCALE. The
 * entity's renderingTail flag is true only while those tail copies are drawn.
 */
package com.alderen.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alderen.entity.FireSnakeEntity;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.Vec3;

/** The fire snake: the head, then each tail segment drawn again, smaller, at its own position. */
public class FireSnakeRenderer extends EnemyRenderer<FireSnakeEntity> {
    /**
     * A single factor given on all three axes, so each tail copy is 0.7 of the head's size in
     * every direction.
     */
    private static final float TAIL_SCALE = 0.7f;

    public FireSnakeRenderer(EntityRendererProvider.Context context) {
        // Uses the two-argument EnemyModel form with one name, "fire_snake", and the list "head",
        // and passes 0f as the float.
        super(context, new EnemyModel("fire_snake", List.of("head")), 0f);
    }

    @Override
    public void m_7392_(FireSnakeEntity snake, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int light) {
        super.m_7392_(snake, entityYaw, partialTick, poseStack, buffers, light);
        // Offsets are each segment minus this point, with y lowered by 0.4. For example, a segment
        // at (10, 65, 5) with at = (9, 64.4, 5) gives (1, 0.2, 0).
        Vec3 at = snake.m_20318_(partialTick);
        // Set before the loop and cleared in finally, so an exception during a tail draw cannot
        // leave the flag true for later frames.
        snake.renderingTail = true;
        try {
            for (Vec3 segment : snake.segments()) {
                // m_85836_ and m_85849_ wrap each segment's translate and scale.
                poseStack.m_85836_();
                poseStack.m_85837_(
                        segment.f_82479_ - at.f_82479_, segment.f_82480_ - 0.4 - at.f_82480_,
                        segment.f_82481_ - at.f_82481_);
                poseStack.m_85841_(TAIL_SCALE, TAIL_SCALE, TAIL_SCALE);
                super.m_7392_(snake, entityYaw, partialTick, poseStack, buffers, light);
                poseStack.m_85849_();
            }
        } finally {
            snake.renderingTail = false;
        }
    }
}
