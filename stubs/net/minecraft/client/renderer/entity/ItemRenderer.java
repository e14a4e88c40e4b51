// Stand-in for Minecraft's ItemRenderer: item drawing is not rebuilt.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
