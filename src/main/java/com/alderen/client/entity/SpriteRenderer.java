/*
 * Draws an entity as a single textured square that turns with the camera, lit at full brightness
 * whatever the world light. The render method builds a temporary transform (lift, scale, face the
 * camera), emits four corners through the vertex helper, then restores the pose before handing off
 * to the base renderer. The texture lookup returns the same fixed location for every entity.
 */
package com.alderen.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders an entity as a camera-facing flat quad with a fixed texture, drawn
 * at full brightness.
 */
public class SpriteRenderer<T extends Entity> extends EntityRenderer<T> {

    private final ResourceLocation texture;
    private final float size;

    public SpriteRenderer(EntityRendererProvider.Context ctx, ResourceLocation texture, float size) {
        super(ctx);
        this.texture = texture;
        this.size = size;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_252880_(0.0F, entity.m_20206_() / 2.0F, 0.0F);
        // The quad spans -0.5 to 0.5 on each axis, so size is its full edge length: a size of 0.5
        // gives a half-block square.
        pose.m_85841_(size, size, size);
        // Rotation comes after the lift, so the sprite spins about its own centre rather than
        // about the entity's feet.
        pose.m_252781_(f_114476_.m_253208_());
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F)); // turn the quad's front toward the camera

        PoseStack.Pose last = pose.m_85850_();
        Matrix4f matrix = last.m_252922_();
        Matrix3f normal = last.m_252943_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(texture));
        // Corners go bottom-left, bottom-right, top-right, top-left; v runs from 1 at the bottom
        // to 0 at the top because texture v grows downward.
        vertex(consumer, matrix, normal, -0.5F, -0.5F, 0.0F, 1.0F);
        vertex(consumer, matrix, normal, 0.5F, -0.5F, 1.0F, 1.0F);
        vertex(consumer, matrix, normal, 0.5F, 0.5F, 1.0F, 0.0F);
        vertex(consumer, matrix, normal, -0.5F, 0.5F, 0.0F, 0.0F);
        // Popped before the base call so that call works with the caller's untransformed pose.
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
                               float x, float y, float u, float v) {
        consumer.m_252986_(matrix, x, y, 0.0F)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880) // full brightness
            .m_252939_(normal, 0.0F, 1.0F, 0.0F)
            .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }
}
