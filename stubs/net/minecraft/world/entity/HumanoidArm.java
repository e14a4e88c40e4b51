// Stand-in for Minecraft's HumanoidArm: the left or right arm.
package net.minecraft.world.entity;

/**
 * No getOpposite here, unlike Minecraft's HumanoidArm.
 */
public enum HumanoidArm {
    LEFT, RIGHT;
}
