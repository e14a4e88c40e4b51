/*
 * Scales each rendered player by its power state's render factor, pushing a pose-stack entry
 * before rendering and popping it afterwards. The PUSHED set links the two handlers: post pops
 * only for players whose pre pushed, so unscaled players leave the stack untouched.
 */
package com.alderen.client;

import com.alderen.core.PowerData;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Scales the player model by the render multiplier of its power state. */
public final class PlayerScaleRenderer {
    /**
     * An identity-based set, so players are matched by object rather than by equals.
     */
    private static final Set<Player> PUSHED = Collections.newSetFromMap(new IdentityHashMap<>());

    private PlayerScaleRenderer() {
    }

    /**
     * LOWEST priority runs this after other handlers of this event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void pre(RenderPlayerEvent.Pre event) {
        float scale = PowerData.state(event.getEntity()).render;
        if (scale == 1f) {
            return;
        }
        event.getPoseStack().m_85836_();
        event.getPoseStack().m_85841_(scale, scale, scale);
        PUSHED.add(event.getEntity());
    }

    @SubscribeEvent
    public static void post(RenderPlayerEvent.Post event) {
        if (PUSHED.remove(event.getEntity())) {
            event.getPoseStack().m_85849_();
        }
    }
}
