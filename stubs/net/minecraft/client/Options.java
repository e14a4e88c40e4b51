// Stand-in for Minecraft's Options: the HUD switch and the movement key mappings.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
}
