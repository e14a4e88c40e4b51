package com.alderen.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alderen.entity.PokeyEntity;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * Fans the one segment model out over the entity's stacked parts and picks a
 * texture per part.
 */
public class PokeyRenderer extends EnemyRenderer<PokeyEntity> {

    /**
     * Texture for the topmost part only; every lower part uses BODY.
     */
    private static final ResourceLocation HEAD =
        new ResourceLocation("alderen", "textures/entity/pokey.png");
    private static final ResourceLocation BODY =
        new ResourceLocation("alderen", "textures/entity/pokey_body.png");

    /** Whether the part currently being rendered is the head. */
    private boolean head = true;

    public PokeyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, "pokey", 0.45F, List.of());
    }

    @Override
    public void m_7392_(PokeyEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int light) {
        // Every segment renders the identical model as its own part. Only the
        // head (topmost part) shows the flower; parts stack upward by 0.875 each
        // and sway is phased per part and scaled up the stack for a wavy-stem
        // pose. A dying Pokey does not sway.
        int segments = entity.segments();
        float t = entity.f_19797_ + partialTick;

        // The loop runs segments + 1 times, so a count of 0 still draws the head alone; the last
        // pass (i == segments) is the head, stacked highest.
        for (int i = 0; i <= segments; i++) {
            // The texture lookup and name-tag check read this field during the super call, so it
            // must be set before rendering each part.
            head = i == segments;
            getGeoModel().getBone("flower").ifPresent(bone -> bone.setHidden(!head));

            pose.m_85836_();
            // Amplitude grows with i, so the base part (i = 0) never moves; at i = 4 the offset
            // peaks at 0.14 blocks.
            float sway = entity.m_21224_()
                ? 0.0F : Mth.m_14031_(t * 0.15F + i * 0.9F) * 0.035F * i;
            pose.m_85837_(sway, i * 0.875F, 0.0D);
            super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
            pose.m_85849_();
        }
        // Other callers of the texture lookup outside this loop see the head texture.
        head = true; // leave the renderer in its default state
    }

    @Override
    public ResourceLocation m_5478_(PokeyEntity animatable) {
        return head ? HEAD : BODY;
    }

    @Override
    public boolean m_6512_(PokeyEntity animatable) {
        // The super call runs once per part, so without this the name would be drawn on every
        // segment.
        return head && super.m_6512_(animatable); // only the head shows the name
    }

    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((PokeyEntity) animatable);
    }
}
