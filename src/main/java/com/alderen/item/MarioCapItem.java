/*
 * Builds helmet items that share one class but each carry a name. The name keys both the cap's own
 * armor material and its texture path, and a client hook swaps in MarioCapModel. For the item
 * named "mario_cap", getArmorTexture adds a suffix taken from the wearing player's PowerData
 * state, so the texture follows the fire, ice and bubble forms.
 */
package com.alderen.item;

import com.alderen.client.MarioCapModel;
import com.alderen.core.PowerData;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Mario's cap: a helmet rendered with its own cap model. The "mario_cap"
 * variant switches its texture to match the wearer's power state.
 */
public class MarioCapItem extends ArmorItem {
    /**
     * Creates a separate material for each cap, so each name gets its own id "alderen:" + name and
     * its own durability. All caps share the other fixed values here.
     */
    private static ArmorMaterial material(final String name, final Item repair, final int durability) {
        return new ArmorMaterial() {
            public int m_266425_(Type type) { return durability; }
            public int m_7366_(Type type) { return 1; }
            public int m_6646_() { return 9; }
            public SoundEvent m_7344_() { return SoundEvents.f_11678_; }
            public Ingredient m_6230_() { return Ingredient.m_43929_(repair); }
            public String m_6082_() { return "alderen:" + name; }
            public float m_6651_() { return 0.0F; }
            public float m_6649_() { return 0.0F; }
        };
    }

    /**
     * Used both in the material id and in the texture path, so it must match the texture file
     * name.
     */
    private final String name;

    public MarioCapItem(String name, Item repair) {
        // Default caps use 13 * 32 = 416 durability and UNCOMMON rarity.
        this(name, repair, 13 * 32, Rarity.UNCOMMON);
    }

    /**
     * Used for caps that need another durability or rarity.
     */
    protected MarioCapItem(String name, Item repair, int durability, Rarity rarity) {
        super(material(name, repair, durability), Type.HELMET,
                new Properties().m_41497_(rarity));
        this.name = name;
    }

    /** Whether the entity wears any Mario cap on its head. */
    public static boolean isWorn(LivingEntity living) {
        // Uses instanceof, so a subclass of MarioCapItem on the head also counts.
        return living.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof MarioCapItem;
    }

    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // The Mario cap mirrors the wearer's current form in the texture.
        String suffix = "";
        // Other cap names and non-player wearers keep the empty suffix.
        if ("mario_cap".equals(name) && entity instanceof Player player) {
            suffix = switch (PowerData.state(player)) {
                case FIRE -> "_fire";
                case ICE -> "_ice";
                case BUBBLE -> "_bubble";
                default -> "";
            };
        }
        // Example: "mario_cap" on a player in the ICE state gives
        // alderen:textures/models/armor/mario_cap_ice.png. In any state not listed it gives the
        // plain mario_cap.png.
        return "alderen:textures/models/armor/" + name + suffix + ".png";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Every cap shows the same tooltip key, whatever its name.
        tooltip.add(Component.m_237115_("item.alderen.mario_cap.tooltip").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                          EquipmentSlot slot, HumanoidModel<?> original) {
                return MarioCapModel.get();
            }
        });
    }
}
