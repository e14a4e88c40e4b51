// Stand-in for GeckoLib's GeoEntityRenderer: renders a GeoAnimatable entity (rotations, animation pass, scale, layers, overlay).
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected T animatable;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    public long getInstanceId(T animatable) { return animatable.m_19879_(); }

    @Override
    public ResourceLocation m_5478_(T animatable) { return model.getTextureResource(animatable); }

    @SuppressWarnings("unchecked")
    @Override
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) { return m_5478_((T) animatable); }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() { return renderLayers; }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) {
        renderLayers.add(layer);
        return this;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        this.animatable = entity;
        defaultRender(poseStack, entity, bufferSource, null, null, entityYaw, partialTick, packedLight);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, float red, float green, float blue, float alpha) {
        this.animatable = animatable;
        scaleModelForRender(scaleWidth, scaleHeight, poseStack, animatable, model, isReRender, partialTick,
                packedLight, packedOverlay);
    }

    @Override
    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
                               MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                               float partialTick, int packedLight, int packedOverlay, float red, float green,
                               float blue, float alpha) {
        poseStack.m_85836_();
        LivingEntity living = animatable instanceof LivingEntity e ? e : null;
        float lerpBodyRot = living == null ? 0 : Mth.m_14189_(partialTick, living.f_20884_, living.f_20883_);
        float ageInTicks = animatable.f_19797_ + partialTick;
        applyRotations(animatable, poseStack, ageInTicks, lerpBodyRot, partialTick);
        if (!isReRender) {
            Vec3 motion = animatable.m_20184_();
            boolean moving = motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_ > 1.0E-6
                    && (living == null || !living.m_21224_());
            // Limb swing and its amount are passed as zero here, unlike GeckoLib, which takes them
            // from a living entity's walk animation.
            AnimationState<T> state = new AnimationState<>(animatable, 0, 0, partialTick, moving);
            this.model.handleAnimations(animatable, getInstanceId(animatable), state);
        }
        poseStack.m_252880_(0, 0.01f, 0);
        // Unlike GeckoLib, this stub walks the bones even when the entity is invisible to the
        // local player.
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick) {
        // Only the body yaw turn is applied here, unlike GeckoLib, which also tips dying entities
        // over and lays sleeping ones down.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180f - rotationYaw));
    }

    @Override
    public int getPackedOverlay(T animatable, float u, float partialTick) {
        if (!(animatable instanceof LivingEntity entity)) {
            return OverlayTexture.f_118083_;
        }
        boolean hurt = entity.f_20916_ > 0 || entity.f_20919_ > 0;
        return (int) (u * 15f) | (hurt ? 3 : 10) << 16;
    }

    @Override
    public boolean m_6512_(T animatable) {
        // Only the vanilla name-tag check runs here, whereas GeckoLib adds its own distance and
        // visibility checks for living entities.
        return super.m_6512_(animatable);
    }
}
