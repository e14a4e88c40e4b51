// Stand-in for GeckoLib's GeoArmorRenderer: a HumanoidModel that renders a GeoItem's armor bones for the slot being drawn.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.RenderUtils;

@SuppressWarnings("rawtypes")
public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected T animatable;
    @Nullable protected HumanoidModel<?> baseModel;
    @Nullable protected Entity currentEntity;
    @Nullable protected ItemStack currentStack;
    @Nullable protected EquipmentSlot currentSlot;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;
    @Nullable protected GeoBone head, body, rightArm, leftArm, rightLeg, leftLeg, rightBoot, leftBoot;

    public GeoArmorRenderer(GeoModel<T> model) {
        super(LayerDefinition.m_171565_(HumanoidModel.createMesh(CubeDeformation.NONE, 0f), 64, 32).bakeRoot());
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }

    @SuppressWarnings("unchecked")
    @Override
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) { return getTextureLocation((T) animatable); }

    @Nullable public Entity getCurrentEntity() { return currentEntity; }

    public long getInstanceId(T animatable) { return currentEntity == null ? 0 : currentEntity.m_19879_(); }

    @SuppressWarnings("unchecked")
    public void prepForRender(@Nullable Entity entity, ItemStack stack, @Nullable EquipmentSlot slot,
                              @Nullable HumanoidModel<?> baseModel) {
        if (entity == null || slot == null || baseModel == null) {
            return;
        }
        this.baseModel = baseModel;
        this.currentEntity = entity;
        this.currentStack = stack;
        this.animatable = (T) stack.m_41720_();
        this.currentSlot = slot;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        float partialTick = Minecraft.m_91087_().m_91296_();
        // Every render type draws into the one given buffer in this stub. GeckoLib's renderer
        // takes its buffer from the client's buffer source and adds the enchantment glint for a
        // foiled stack.
        defaultRender(poseStack, animatable, type -> buffer, null, buffer, 0, partialTick, packedLight);
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model,
                          net.minecraft.client.renderer.MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red,
                          float green, float blue, float alpha) {
        grabRelevantBones(getGeoModel().getBakedModel(getGeoModel().getModelResource(animatable)));
        if (baseModel != null) {
            applyBaseTransformations(baseModel);
        }
        scaleModelForRender(scaleWidth, scaleHeight, poseStack, animatable, model, isReRender, partialTick,
                packedLight, packedOverlay);
        // This stub sets bone visibility by slot for every wearer. GeckoLib's renderer skips this
        // step when the wearing entity is itself a GeoAnimatable.
        if (currentSlot != null) {
            applyBoneVisibilityBySlot(currentSlot);
        }
    }

    @Override
    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model,
                               net.minecraft.client.renderer.RenderType renderType,
                               net.minecraft.client.renderer.MultiBufferSource bufferSource, VertexConsumer buffer,
                               boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red,
                               float green, float blue, float alpha) {
        if (!isReRender) {
            AnimationState<T> state = new AnimationState<>(animatable, 0, 0, partialTick, false);
            this.model.handleAnimations(animatable, getInstanceId(animatable), state);
        }
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    protected void grabRelevantBones(BakedGeoModel bakedModel) {
        head = model.getBone("armorHead").orElse(null);
        body = model.getBone("armorBody").orElse(null);
        rightArm = model.getBone("armorRightArm").orElse(null);
        leftArm = model.getBone("armorLeftArm").orElse(null);
        rightLeg = model.getBone("armorRightLeg").orElse(null);
        leftLeg = model.getBone("armorLeftLeg").orElse(null);
        rightBoot = model.getBone("armorRightBoot").orElse(null);
        leftBoot = model.getBone("armorLeftBoot").orElse(null);
    }

    protected void applyBaseTransformations(HumanoidModel<?> baseModel) {
        match(baseModel.f_102808_, head);
        match(baseModel.f_102810_, body);
        match(baseModel.f_102811_, rightArm);
        match(baseModel.f_102812_, leftArm);
        match(baseModel.f_102813_, rightLeg);
        match(baseModel.f_102814_, leftLeg);
        match(baseModel.f_102813_, rightBoot);
        match(baseModel.f_102814_, leftBoot);
    }

    private static void match(ModelPart part, @Nullable GeoBone bone) {
        if (bone != null) {
            RenderUtils.matchModelPartRot(part, bone);
            bone.updatePosition(part.f_104200_, -part.f_104201_, part.f_104202_);
        }
    }

    protected void applyBoneVisibilityBySlot(EquipmentSlot currentSlot) {
        setAllVisible(false);
        switch (currentSlot) {
            case HEAD -> setBoneVisible(head, true);
            case CHEST -> {
                setBoneVisible(body, true);
                setBoneVisible(rightArm, true);
                setBoneVisible(leftArm, true);
            }
            case LEGS -> {
                setBoneVisible(rightLeg, true);
                setBoneVisible(leftLeg, true);
            }
            case FEET -> {
                setBoneVisible(rightBoot, true);
                setBoneVisible(leftBoot, true);
            }
            default -> {
            }
        }
    }

    public void setAllVisible(boolean visible) {
        for (GeoBone bone : new GeoBone[]{head, body, rightArm, leftArm, rightLeg, leftLeg, rightBoot, leftBoot}) {
            setBoneVisible(bone, visible);
        }
    }

    protected void setBoneVisible(@Nullable GeoBone bone, boolean visible) {
        if (bone != null) {
            bone.setHidden(!visible);
        }
    }
}
