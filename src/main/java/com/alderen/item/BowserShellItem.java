/*
 * Makes Bowser's shell a chestplate with one shared material, one fixed texture path and one
 * client model. A static check lets other code see whether an entity wears it. Its tooltip is four
 * gold lines.
 */
package com.alderen.item;

import com.alderen.client.BowserShellModel;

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
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Bowser's shell as a wearable chestplate.
 */
public class BowserShellItem extends ArmorItem {
    /** Multiplier for the wearer's jump power. */
    public static final double JUMP_FACTOR = 1.15;

    private static final String TEXTURE = "alderen:textures/models/armor/bowser_shell.png";

    /**
     * One anonymous material shared by the item. The first method returns 32 * 20 = 640 whatever
     * armor type it is asked about, and the name method gives the namespaced id
     * "alderen:bowser_shell".
     */
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        public int m_266425_(Type type) { return 32 * 20; }
        public int m_7366_(Type type) { return 8; }
        public int m_6646_() { return 15; }
        public SoundEvent m_7344_() { return SoundEvents.f_11679_; }
        public Ingredient m_6230_() { return Ingredient.m_43929_(Items.f_42419_); }
        public String m_6082_() { return "alderen:bowser_shell"; }
        public float m_6651_() { return 3.0F; }
        public float m_6649_() { return 0.15F; }
    };

    public BowserShellItem() {
        super(MATERIAL, Type.CHESTPLATE, new Properties().m_41497_(Rarity.EPIC).m_41486_());
    }

    /**
     * Checks only the chest slot; any other item there, including an empty slot, gives false.
     */
    public static boolean isWorn(LivingEntity living) {
        return living.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof BowserShellItem;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // The same texture is returned regardless of stack, entity, slot or layer type.
        return TEXTURE;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Builds the keys ending in tooltip1 through tooltip4, in that order, so all four must
        // exist in the language file.
        for (int i = 1; i <= 4; i++) {
            tooltip.add(Component.m_237115_("item.alderen.bowser_shell.tooltip" + i)
                    .m_130940_(ChatFormatting.GOLD));
        }
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                          EquipmentSlot slot, HumanoidModel<?> original) {
                // The original model passed in is ignored; every wearer and slot gets the model
                // from BowserShellModel.get().
                return BowserShellModel.get();
            }
        });
    }
}
