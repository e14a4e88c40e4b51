// Stand-in for Minecraft's EntityRenderDispatcher: the renderer for each entity type, the player renderer and the camera orientation.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    @Nullable private PlayerRenderer playerRenderer;
    private final Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public EntityRendererProvider.Context context() {
        return new EntityRendererProvider.Context(this, minecraft.m_167973_(), minecraft.f_91062_);
    }

    public <T extends Entity> EntityRenderer<T> register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        EntityRenderer<T> renderer = provider.m_174009_(context());
        renderers.put(type, renderer);
        return renderer;
    }

    public PlayerRenderer playerRenderer() {
        if (playerRenderer == null) {
            playerRenderer = new PlayerRenderer(context(), false);
        }
        return playerRenderer;
    }

    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() { return renderers; }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        // Every client player gets the one renderer built with slim false, where Minecraft picks
        // its player renderer by the player's model type.
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer();
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /**
     * Stays the identity rotation here because nothing updates it, where Minecraft sets it from
     * the camera each frame.
     */
    public Quaternionf m_253208_() { return cameraOrientation; }

    // Renders one entity through its renderer, as the level renderer does each frame.
    public <T extends Entity> void render(T entity, float yaw, float partialTick, PoseStack poseStack,
                                          MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super T> renderer = m_114382_(entity);
        if (renderer != null) {
            renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
        }
    }
}
