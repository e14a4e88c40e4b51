package com.alderen.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alderen.entity.RenderEffects;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renderer for an enemy entity, applying what a {@link RenderEffects} entity asks for:
 * hiding the model, scaling it, white flashing and full brightness. Non-living entities
 * are turned by their interpolated yaw.
 *
 * @param <T> the geo entity type
 */
public class EnemyRenderer<T extends Entity & GeoAnimatable> extends GeoEntityRenderer<T> {

    /** Standard constructor for a GeckoLib entity model. */
    public EnemyRenderer(EntityRendererProvider.Context context, String modelName,
                         float shadowRadius, List<String> toggleBones) {
        this(context, new EnemyModel<>(modelName, toggleBones), shadowRadius);
    }

    /**
     * Takes any {@link EnemyModel} so entities whose mesh and texture names differ
     * can pass them explicitly.
     */
    public EnemyRenderer(EntityRendererProvider.Context context, EnemyModel<T> model,
                         float shadowRadius) {
        super(context, model);
        // Sets the shadow size, because the context-and-model super constructor does not take one.
        this.f_114477_ = shadowRadius;
    }

    /**
     * Adds a glow layer using the given texture name.
     */
    public EnemyRenderer<T> glow(String texture) {
        addRenderLayer(new GlowLayer<>(this, texture));
        return this;
    }

    /**
     * Multiplies every render by {@code scale} on top of {@link RenderEffects#renderScale}.
     */
    public EnemyRenderer<T> scaled(float scale) {
        fixedScale = scale;
        return this;
    }

    /** The {@link #scaled} multiplier. */
    private float fixedScale = 1.0f;

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        // The entity asks not to be drawn.
        if (entity instanceof RenderEffects fx && fx.hideModel()) {
            // Returning before super skips the model and also its render layers, such as the glow.
            return;
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public void scaleModelForRender(float widthScale, float heightScale, PoseStack poseStack,
                                    T animatable, BakedGeoModel model, boolean isReRender,
                                    float partialTick, int packedLight, int packedOverlay) {
        // Both factors multiply, so scaled(2) with a renderScale of 0.5 draws the model at its
        // normal size.
        float scale = fixedScale
                * (animatable instanceof RenderEffects fx ? fx.renderScale(partialTick) : 1.0f);
        super.scaleModelForRender(widthScale * scale, heightScale * scale, poseStack, animatable,
                model, isReRender, partialTick, packedLight, packedOverlay);
    }

    @Override
    public int getPackedOverlay(T animatable, float u, float partialTick) {
        // Use the stronger of the entity's white flash and the given overlay value.
        float flash = animatable instanceof RenderEffects fx ? fx.whiteFlash(partialTick) : 0;
        // Math.max lets a flash brighten the overlay but never weaken what the caller passed; a
        // flash of 0 changes nothing.
        return super.getPackedOverlay(animatable, Math.max(u, flash), partialTick);
    }

    @Override
    protected int m_6086_(T entity, BlockPos pos) {
        // 15 is the full block light level, so a glowing entity stays lit in the dark.
        return entity instanceof RenderEffects fx && fx.glows() ? 15 : super.m_6086_(entity, pos);
    }

    @Override
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick) {
        if (animatable instanceof LivingEntity) {
            super.applyRotations(animatable, poseStack, ageInTicks, rotationYaw, partialTick);
            return;
        }
        // Non-living entities: turn by the interpolated yaw.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f
                - Mth.m_14189_(partialTick, animatable.f_19859_, animatable.m_146908_())));
    }
}
