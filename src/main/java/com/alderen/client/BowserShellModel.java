/*
 * Defines the mesh of a shell worn on the body, built as a humanoid model whose only visible parts
 * are the body and the two arms. createLayer describes the cubes and their texture offsets on a 64
 * by 64 texture. get bakes that layer from the client's entity model set on its first call and
 * caches the resulting model.
 */
package com.alderen.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Bowser's shell as a humanoid model on a 64×64 texture: shell body, ridge
 * spikes and spiked shoulder pads.
 */
public final class BowserShellModel {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("alderen", "bowser_shell"), "main");
    @Nullable
    private static HumanoidModel<LivingEntity> model;

    private BowserShellModel() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The belly box spans z -3.3 to -2.3, so it stands about 0.75 in front of the dome's
        // inflated front face at -2.55.
        CubeListBuilder body = CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171488_(-4f, 0f, -2f, 8f, 12f, 4f, new CubeDeformation(0.55f)) // dome
                .m_171514_(32, 0).m_171481_(-3.5f, 1f, -3.3f, 7f, 10f, 1f)   // belly, thinned to 1px
                .m_171514_(0, 16).m_171488_(-5f, -0.5f, 2f, 10f, 11f, 4f, new CubeDeformation(0.3f)) // back
                .m_171514_(0, 32).m_171481_(-5.5f, 9.5f, 1.5f, 11f, 2f, 5f);  // hem
        // Five 2×2×2 spikes on the back.
        for (float[] cx : new float[][]{{-3.5f, 1f}, {1.5f, 1f}, {-1f, 4f}, {-3.5f, 7f}, {1.5f, 7f}}) {
            // The back box ends at z 6 and is inflated by 0.3 to 6.3, so spikes starting at 6.2
            // sink 0.1 into it instead of floating.
            body.m_171514_(48, 0).m_171481_(cx[0], cx[1], 6.2f, 2f, 2f, 2f);
        }
        root.m_171599_("body", body, PartPose.f_171404_);
        root.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(32, 16).m_171481_(-3.5f, -2.6f, -2.5f, 5f, 4f, 5f) // skirt
                        .m_171514_(48, 0).m_171481_(-2f, -4.6f, -1f, 2f, 2f, 2f),                     // spike
                PartPose.m_171419_(-5f, 2f, 0f));
        // Mirrors the right arm. The pivot sits at x 5 instead of -5, and the skirt (3.5 to 8.5)
        // and spike (5 to 7) extend outward from it, just as the right side's reach -8.5 to -3.5
        // and -7 to -5.
        root.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(32, 16).m_171480_().m_171481_(-1.5f, -2.6f, -2.5f, 5f, 4f, 5f)
                        .m_171514_(48, 0).m_171481_(0f, -4.6f, -1f, 2f, 2f, 2f),
                PartPose.m_171419_(5f, 2f, 0f));
        // Head, hat and legs are empty parts: HumanoidModel looks up every
        // part by name, so they must exist.
        for (String part : new String[]{"head", "hat", "right_leg", "left_leg"}) {
            root.m_171599_(part, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    public static HumanoidModel<LivingEntity> get() {
        if (model == null) {
            // Needs the layer to be registered and baked already; after that, every later call
            // shares this one instance.
            model = new HumanoidModel<>(Minecraft.m_91087_().m_167973_().m_171103_(LAYER));
        }
        return model;
    }
}
