package com.alderen.client;

import com.alderen.core.PowerData;
import com.alderen.core.PowerState;
import com.alderen.item.WingCapItem;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.util.RenderUtils;

/**
 * The GeckoLib armor renderer for the Mario outfit and the Wing Cap, sharing one model and one
 * animation file.
 *
 * <p>The cap shows in the head slot and the overall body in the legs slot; the tail shows only
 * in the legs slot for a Tanooki player. The overall body and tail bones follow the base model's
 * body part.
 */
public class MarioArmorRenderer<T extends Item & GeoItem> extends GeoArmorRenderer<T> {

    private static final ResourceLocation GEO =
            new ResourceLocation("alderen", "geo/armor/mario_outfit.geo.json");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("alderen", "animations/armor/mario_outfit.animation.json");
    private static final ResourceLocation OUTFIT = texture("mario_outfit");
    private static final ResourceLocation OUTFIT_TANOOKI = texture("mario_outfit_tanooki");
    private static final ResourceLocation WING_CAP = texture("wing_cap");

    /** Head bones that are always hidden ("cap" is slot-gated). */
    private static final String[] HEAD_EXTRAS = {"tanooki_ears", "fire_cap", "drill", "propeller_hat"};

    public MarioArmorRenderer() {
        // Texture here ignores the wearer; the renderer overrides getTextureLocation for the
        // Tanooki variant.
        super(new GeoModel<T>() {
            @Override
            public ResourceLocation getModelResource(T animatable) {
                return GEO;
            }

            @Override
            public ResourceLocation getTextureResource(T animatable) {
                return animatable instanceof WingCapItem ? WING_CAP : OUTFIT;
            }

            @Override
            public ResourceLocation getAnimationResource(T animatable) {
                return ANIMATION;
            }
        });
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("alderen", "textures/models/armor/" + name + ".png");
    }

    private boolean tanooki() {
        // Depends on the entity currently being rendered, so it is valid only during a render
        // pass.
        return getCurrentEntity() instanceof Player player
                && PowerData.state(player) == PowerState.TANOOKI;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        // Tanooki players get the tanooki outfit texture.
        if (animatable instanceof WingCapItem) {
            return WING_CAP;
        }
        // Wing Cap texture wins even for a Tanooki player.
        return tanooki() ? OUTFIT_TANOOKI : OUTFIT;
    }

    @Override
    protected void applyBoneVisibilityBySlot(EquipmentSlot slot) {
        // Runs after the base visibility so these bones are forced regardless of what the base
        // class set.
        super.applyBoneVisibilityBySlot(slot);
        for (String extra : HEAD_EXTRAS) {
            bone(extra, false);
        }
        // Cap and body share one model; each slot render shows only its own part so nothing draws
        // twice.
        bone("cap", slot == EquipmentSlot.HEAD);
        bone("overall_body", slot == EquipmentSlot.LEGS);
        // The tail needs both the legs slot and Tanooki state; other players never see it.
        bone("tail", slot == EquipmentSlot.LEGS && tanooki());
    }

    @Override
    protected void applyBaseTransformations(HumanoidModel<?> baseModel) {
        super.applyBaseTransformations(baseModel);
        ModelPart body = baseModel.f_102810_;
        // Keep the overall body and tail bones on the base model's body part.
        for (String name : new String[] {"overall_body", "tail"}) {
            // Bones missing from the geo file are skipped rather than failing.
            GeoBone bone = getGeoModel().getBone(name).orElse(null);
            if (bone != null) {
                RenderUtils.matchModelPartRot(body, bone);
                // Y is negated because the vanilla model part's Y runs opposite to the GeckoLib
                // bone's.
                bone.updatePosition(body.f_104200_, -body.f_104201_, body.f_104202_);
            }
        }
    }

    private void bone(String name, boolean visible) {
        // Absent bones are silently ignored.
        getGeoModel().getBone(name).ifPresent(b -> setBoneVisible(b, visible));
    }
}
