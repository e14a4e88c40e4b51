package com.alderen.item;

import com.alderen.client.MarioArmorRenderer;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Wing Cap: a Mario cap that also lets its wearer fly, drawn through the GeckoLib armor
 * renderer. Each flight move wears it down, so it is repaired with feathers.
 */
public class WingCapItem extends MarioCapItem implements GeoItem {
    /**
     * One cache per item instance, shared by all stacks of that item.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public WingCapItem() {
        // Half the durability of the plain caps, 13 * 16 = 208 flight moves.
        super("wing_cap", Items.f_42402_, 13 * 16, Rarity.RARE);
    }

    /** Whether the entity wears the Wing Cap on its head; other Mario caps do not count. */
    public static boolean isWorn(LivingEntity living) {
        // The check is on item type only, so a worn-down cap still counts, and so would any
        // subclass of WingCapItem.
        return living.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof WingCapItem;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // There is one extensions object per item, so its single renderer is shared by every
        // entity wearing this cap.
        consumer.accept(new IClientItemExtensions() {
            // GeckoLib renderer, created lazily and reused across frames.
            private MarioArmorRenderer<WingCapItem> renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                          EquipmentSlot slot, HumanoidModel<?> original) {
                // Renderer creation is deferred until first draw, so it runs only on the client.
                if (renderer == null) renderer = new MarioArmorRenderer<>();
                // The shared renderer must be rebound to this entity, stack and slot on every
                // call, before it is returned.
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
