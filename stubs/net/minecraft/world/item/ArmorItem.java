// Stand-in for Minecraft's ArmorItem: an item worn in an armor slot, made of an ArmorMaterial.
package net.minecraft.world.item;

public class ArmorItem extends Item implements Equipable {
    protected final Type f_265916_;
    private final ArmorMaterial material;

    /**
     * Adds no defense or toughness modifiers, unlike Minecraft.
     */
    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.f_265916_ = type;
        this.material = material;
    }

    public ArmorMaterial material() { return material; }

    public enum Type {
        HELMET, CHESTPLATE,
        LEGGINGS, BOOTS
    }
}
