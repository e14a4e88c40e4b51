// Stand-in for Minecraft's Input: the local player's movement impulses and key flags.
package net.minecraft.client.player;

public class Input {
    public float f_108567_;
}
