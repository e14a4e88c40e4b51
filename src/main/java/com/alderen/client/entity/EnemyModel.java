package com.alderen.client.entity;

import com.alderen.entity.RenderEffects;
import com.alderen.entity.ToggleableBones;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Model for an enemy: one {@code .geo.json}, one {@code .animation.json}, one texture, with
 * optional texture variants and bone visibility driven by the entity.
 *
 * @param <T> the animatable type
 */
public class EnemyModel<T extends GeoAnimatable> extends GeoModel<T> {

    /** The geo resource. */
    private final ResourceLocation model;
    /** Default texture, used when the entity has no texture variant. */
    private final ResourceLocation texture;
    private final ResourceLocation animation;
    /** Bone names toggled by {@link ToggleableBones}; empty if the entity has none. */
    private final List<String> toggleBones;

    /** Variant textures, cached - {@link #getTextureResource} is called every frame. */
    private final Map<String, ResourceLocation> variants = new HashMap<>();

    /** Mesh, texture, and animation all named after {@code modelName}. */
    public EnemyModel(String modelName, List<String> toggleBones) {
        this(modelName, modelName, toggleBones);
    }

    /**
     * Mesh and animation named after {@code modelName}; the texture after
     * {@code textureName}.
     */
    public EnemyModel(String modelName, String textureName, List<String> toggleBones) {
        // All three paths are built once from the names; a name with no matching asset only fails
        // when the asset is loaded.
        model = new ResourceLocation("alderen", "geo/entity/" + modelName + ".geo.json");
        texture = new ResourceLocation("alderen",
                "textures/entity/" + textureName + ".png");
        animation = new ResourceLocation("alderen",
                "animations/entity/" + modelName + ".animation.json");
        this.toggleBones = toggleBones;
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        if (animatable instanceof RenderEffects fx) {
            String variant = fx.textureVariant();
            // A null variant means the default texture.
            if (variant != null) {
                // Each variant name gets one cached location, so a per-frame call does not build a
                // new one.
                return variants.computeIfAbsent(variant,
                        v -> new ResourceLocation("alderen", "textures/entity/" + v + ".png"));
            }
        }
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return animation;
    }

    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) {
        // Nothing to do without bone names or when the entity cannot say which bones are hidden.
        if (toggleBones.isEmpty() || !(animatable instanceof ToggleableBones toggles)) {
            return;
        }
        // Re-apply each toggleable bone's visibility every frame.
        for (String bone : toggleBones) {
            // Bones missing from the mesh are skipped instead of failing.
            getBone(bone).ifPresent(b -> b.setHidden(toggles.isBoneHidden(bone)));
        }
    }
}
