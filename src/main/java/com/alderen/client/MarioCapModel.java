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
 * The Mario cap model: the cap's boxes sit on the head part, and every other humanoid part is
 * left empty.
 */
public final class MarioCapModel {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("alderen", "mario_cap"), "main");

    @Nullable
    private static HumanoidModel<LivingEntity> model;

    private MarioCapModel() {}

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The cap boxes: (0,16) 8x8x8, (0,2) 8x6x8, (0,32) 8x7x8 and (33,31) 8x8x1, on a 64x64 sheet.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171488_(-4.0f, -10.5f, -4.0f, 8.0f, 8.0f, 8.0f, new CubeDeformation(0.5f))
                        .m_171514_(0, 2).m_171488_(-4.0f, -6.85f, -5.5f, 8.0f, 6.0f, 8.0f, new CubeDeformation(1.0f))
                        .m_171514_(0, 32).m_171488_(-4.0f, -9.4f, -4.0f, 8.0f, 7.0f, 8.0f, new CubeDeformation(0.499f))
                        .m_171514_(33, 31).m_171488_(-4.0f, -10.5f, -1.5f, 8.0f, 8.0f, 1.0f, new CubeDeformation(0.5f)),
                PartPose.f_171404_);
        // Empty parts for the rest of the humanoid model, which HumanoidModel requires.
        for (String part : new String[]{"hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"}) {
            root.m_171599_(part, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /** The shared model (lazily baked once the layer definitions exist). */
    public static HumanoidModel<LivingEntity> get() {
        // Built on first use because layer roots are baked only after resource loading; calling
        // before then fails. Not rebuilt on a resource reload.
        if (model == null) {
            model = new HumanoidModel<>(
                    Minecraft.m_91087_().m_167973_().m_171103_(LAYER));
        }
        return model;
    }
}
