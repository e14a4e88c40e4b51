/*
 * Adds a second pass to a GeckoLib renderer that draws the already baked model again through a
 * glow texture. The RenderType is built once in the constructor from the texture name and reused
 * on every call. render checks the RenderEffects hook first, then calls reRender with that type.
 */
package com.alderen.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alderen.entity.RenderEffects;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Emissive layer: re-renders the model through its glow texture, unless the
 *  entity currently hides its glow layer. */
public class GlowLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    private final RenderType type;

    public GlowLayer(GeoRenderer<T> renderer, String texture) {
        super(renderer);
        // The texture is the name as given under textures/entity/ with .png appended. For example
        // "vegy_glow" becomes alderen:textures/entity/vegy_glow.png.
        type = RenderType.m_110488_(new ResourceLocation("alderen",
                "textures/entity/" + texture + ".png"));
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel,
                       RenderType renderType, MultiBufferSource bufferSource,
                       VertexConsumer buffer, float partialTick, int packedLight,
                       int packedOverlay) {
        // Only entities that implement RenderEffects can switch the pass off; any other animatable
        // always gets the glow drawn.
        if (animatable instanceof RenderEffects fx && !fx.glowLayerVisible()) {
            return;
        }
        // The buffer comes from bufferSource for the glow type rather than the incoming buffer.
        // The overlay is the fixed OverlayTexture constant instead of packedOverlay, and all four
        // colour factors are 1f, so the texture's colours are used unchanged.
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, type,
                bufferSource.m_6299_(type), partialTick, packedLight,
                OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
    }
}
