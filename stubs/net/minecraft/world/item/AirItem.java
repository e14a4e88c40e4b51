// Stand-in for Minecraft's AirItem: the item form of air (what an empty stack holds).
package net.minecraft.world.item;

public class AirItem extends Item {
    public AirItem(Item.Properties properties) { super(properties); }
}
