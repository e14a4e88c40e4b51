// Stand-in for GeckoLib's RenderUtils: copies a vanilla model part's rotation onto a bone, and poses a stack for a bone.
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Quaternionf;

import software.bernie.geckolib.cache.object.GeoBone;

public final class RenderUtils {
    private RenderUtils() {}

    public static void matchModelPartRot(ModelPart from, GeoBone to) {
        to.updateRotation(-from.f_104203_, -from.f_104204_, from.f_104205_);
    }

    public static void prepMatrixForBone(PoseStack poseStack, GeoBone bone) {
        // Unlike GeckoLib, this stub never moves the stack to the bone's pivot before rotating and
        // scaling.
        poseStack.m_252880_(-bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f);
        if (bone.getRotX() != 0 || bone.getRotY() != 0 || bone.getRotZ() != 0) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        }
        if (bone.getScaleX() != 1 || bone.getScaleY() != 1 || bone.getScaleZ() != 1) {
            poseStack.m_85841_(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        }
    }
}
