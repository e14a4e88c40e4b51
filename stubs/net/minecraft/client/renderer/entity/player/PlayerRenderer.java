// Stand-in for Minecraft's PlayerRenderer: posts Forge's RenderPlayerEvent around the humanoid render and its worn armour, and renders the arms.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Unlike Minecraft, which bakes the slim or wide player layer from the context, the model
        // parts come from an empty humanoid mesh.
        super(context, new PlayerModel<>(emptyHumanoid(), slim), 0.5f);
    }

    private static ModelPart emptyHumanoid() {
        return LayerDefinition.m_171565_(HumanoidModel.createMesh(CubeDeformation.NONE, 0f), 64, 64).bakeRoot();
    }

    @Override
    public void m_7392_(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffer, packedLight))) {
            return;
        }
        super.m_7392_(player, entityYaw, partialTick, poseStack, buffer, packedLight);
        for (EquipmentSlot slot : List.of(EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD)) {
            renderArmour(player, slot, poseStack, buffer, packedLight);
        }
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, buffer, packedLight));
    }

    // The armour layer: a worn armour piece is drawn with the model its item's client extensions give for the slot,
    // textured by the item's getArmorTexture, else by its material's own armour texture.
    private void renderArmour(AbstractClientPlayer player, EquipmentSlot slot, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        ItemStack stack = player.m_6844_(slot);
        if (!(stack.m_41720_() instanceof ArmorItem armour)) return;
        String texture = armour.getArmorTexture(stack, player, slot, null);
        if (texture == null) {
            ResourceLocation material = new ResourceLocation(armour.material().m_6082_());
            texture = material.m_135827_() + ":textures/models/armor/" + material.m_135815_() + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png";
        }
        // The player's own model is passed as the default armour model, where Minecraft passes the
        // armour layer's inner or outer model; no dye, trim or glint is drawn.
        armour.clientExtensions().getHumanoidArmorModel(player, stack, slot, model).m_7695_(poseStack,
                buffer.m_6299_(RenderType.m_110458_(new ResourceLocation(texture))), packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        // Always the default skin, where Minecraft returns the player's own skin.
        return DEFAULT_SKIN;
    }

    public void m_117770_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player) {
        renderHand(poseStack, buffer, packedLight, model.f_102811_);
    }

    public void m_117813_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player) {
        renderHand(poseStack, buffer, packedLight, model.f_102812_);
    }

    private void renderHand(PoseStack poseStack, MultiBufferSource buffer, int packedLight, ModelPart arm) {
        arm.render(poseStack, buffer.m_6299_(RenderType.m_110458_(DEFAULT_SKIN)), packedLight,
                OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
    }
}
