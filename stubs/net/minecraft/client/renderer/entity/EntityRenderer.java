// Stand-in for Minecraft's EntityRenderer: base entity renderer with its dispatcher, shadow radius and name-tag check.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;
    protected float f_114477_;
    public int nameTagsDrawn;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        if (m_6512_(entity)) {
            // Only counts the name tag, where Minecraft draws it.
            nameTagsDrawn++;
        }
    }

    protected boolean m_6512_(T entity) {
        return entity.m_8077_();
    }

    public abstract ResourceLocation m_5478_(T entity);

    protected int m_6086_(T entity, BlockPos pos) {
        // Fixed at 0 in this stub; Minecraft reads the block light at the position, or gives 15
        // for a burning entity.
        return 0;
    }

    public Font getFont() { return font; }
}
