/*
 * Provides the outfit's armor pieces: one item per armor type, all sharing one material, rendered
 * through MarioArmorRenderer, a GeckoLib armor renderer. Each item holds its own GeckoLib instance
 * cache and registers no animation controllers. Only the leggings add a tooltip line.
 */
package com.alderen.item;

import com.alderen.client.MarioArmorRenderer;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Mario's outfit: armor pieces rendered through a GeckoLib armor renderer.
 */
public class MarioOutfitItem extends ArmorItem implements GeoItem {
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        public int m_266425_(Type type) {
            // The value depends on the piece: boots 13 * 5 = 65, leggings 75, chestplate 80,
            // helmet 55. The four cases cover every armor type, so no default branch is needed.
            return switch (type) {
                case BOOTS -> 13 * 5;
                case LEGGINGS -> 15 * 5;
                case CHESTPLATE -> 16 * 5;
                case HELMET -> 11 * 5;
            };
        }
        // Leggings get 2 from this method and every other piece gets 1.
        public int m_7366_(Type type) { return type == Type.LEGGINGS ? 2 : 1; }
        public int m_6646_() { return 15; }
        public SoundEvent m_7344_() { return SoundEvents.f_11678_; }
        public Ingredient m_6230_() { return Ingredient.m_43929_(Items.f_42454_); }
        public String m_6082_() { return "alderen:mario_outfit"; }
        public float m_6651_() { return 0.0F; }
        public float m_6649_() { return 0.0F; }
    };

    /**
     * Created once per item instance and handed back by getAnimatableInstanceCache, where GeckoLib
     * keeps the item's animation state.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public MarioOutfitItem(Type type) {
        // Every piece passes the same MATERIAL; only the type differs between items.
        super(MATERIAL, type, new Properties());
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Only the overalls carry a tooltip.
        if (this.f_265916_ == Type.LEGGINGS) {
            tooltip.add(Component.m_237115_("item.alderen.mario_overalls.tooltip").m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // GeckoLib renderer, created lazily and reused across frames.
            private MarioArmorRenderer<MarioOutfitItem> renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                          EquipmentSlot slot, HumanoidModel<?> original) {
                // One renderer is built on the first request and reused for every later call on
                // this extension object.
                if (renderer == null) renderer = new MarioArmorRenderer<>();
                // The single renderer is shared between wearers, so it must be given the current
                // entity, stack, slot and original model before each return; skipping this would
                // draw the last wearer's state.
                renderer.prepForRender(entity, stack, slot, original);
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Static armor: no animations.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
