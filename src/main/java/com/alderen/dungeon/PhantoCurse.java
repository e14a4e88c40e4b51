package com.alderen.dungeon;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.entity.PhantoEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Whoever picks up a Mushroom Key is cursed by a Phanto: one appears a few blocks away and, once
 * awake, chases the player until its curse runs out. Picking up another key re-curses the
 * player's Phanto instead of bringing a second one.
 */
public final class PhantoCurse {

    /** Horizontal distance from the player at which a new Phanto appears. */
    private static final double SPAWN_DISTANCE = 6.0;
    /** A Phanto already cursing the player within this range is reused. */
    private static final double REUSE_RANGE = 64.0;

    private PhantoCurse() {}

    @SubscribeEvent
    public static void onPickup(PlayerEvent.ItemPickupEvent event) {
        // Creative players and spectators are never cursed.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_7500_() || player.m_5833_()
                || !event.getStack().m_150930_(ModRegistry.MUSHROOM_KEY.get())) {
            return;
        }
        ServerLevel level = player.m_284548_();
        // The search covers 64 blocks around the player. A Phanto farther away is not found, and a
        // new one appears.
        List<PhantoEntity> existing = level.m_6443_(PhantoEntity.class, player.m_20191_().m_82400_(REUSE_RANGE),
                phanto -> player.m_20148_().equals(phanto.victim()));
        if (!existing.isEmpty()) {
            // Re-cursing restarts the curse and its wake delay.
            existing.get(0).curse(player);
            return;
        }
        PhantoEntity phanto = ModEntities.PHANTO.get().m_20615_(level);
        // If creation fails, the player is simply not cursed this time.
        if (phanto == null) {
            return;
        }
        // A random direction around the player, two blocks up; the Phanto flies through blocks.
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        phanto.m_7678_(player.m_20185_() + Math.cos(angle) * SPAWN_DISTANCE, player.m_20186_() + 2.0,
                player.m_20189_() + Math.sin(angle) * SPAWN_DISTANCE, 0.0F, 0.0F);
        level.m_7967_(phanto);
        // The curse is set after the Phanto joins the level, just as re-cursing acts on a Phanto
        // already in it.
        phanto.curse(player);
    }
}
