package com.alderen.pokemon;

import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.core.MushroomKind;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Alimentacion de Pokémon con las setas de Power Shrooms: clic derecho sobre el Pokémon
 * enviado con una Seta Super (crece) o una Seta Mini (encoge) lo ajusta entre un 5% y un
 * 15% aleatorio y consume la seta (salvo en modo creativo).
 *
 * <p>El efecto solo se aplica en {@code EntityInteractSpecific}. Las otras rutas de
 * interaccion ({@code EntityInteract} y {@code RightClickItem}) se cancelan si llegan poco
 * despues de una alimentacion, para que el mismo clic no dispare tambien el uso normal del
 * item o de la entidad.</p>
 */
public final class MushroomFeeding {

    /**
     * The feed percentage is drawn uniformly in [0.05, 0.15); with 0.05 a grow multiplies the
     * scale by 1.05 and a shrink by 0.95.
     */
    private static final float MIN_PERCENT = 0.05F;
    private static final float MAX_PERCENT = 0.15F;

    /** Minimo de ticks entre dos alimentaciones del mismo jugador. */
    private static final long FEED_COOLDOWN_TICKS = 10L;

    /**
     * Ticks tras una alimentacion en los que los demas eventos de interaccion se consideran
     * parte del mismo clic y se cancelan.
     */
    private static final long SAME_CLICK_WINDOW_TICKS = 2L;

    /** Ultima alimentacion aplicada, por uuid y en ticks de servidor. */
    private static final Map<UUID, Long> LAST_FEED_TICK = new ConcurrentHashMap<>();

    private MushroomFeeding() {}

    /** Ruta real: clic contra una entidad concreta. */
    @SubscribeEvent
    public static void onInteractAt(PlayerInteractEvent.EntityInteractSpecific event) {
        handleFeed(event, event.getTarget());
    }

    /** Segunda ruta: interaccion generica con la entidad. */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        cancelIfFeeding(event, event.getTarget());
    }

    /** Tercera ruta: uso del item en la mano, sin entidad objetivo. */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        cancelIfFeeding(event, null);
    }

    /** Ruta real: comprueba y ejecuta el efecto. */
    private static void handleFeed(PlayerInteractEvent event, Entity target) {
        // Server side only and only for real players aiming at a Pokemon entity.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ServerPlayer player)
                || !CobblemonBridge.isPokemonEntity(target)) {
            return;
        }
        ItemStack stack = player.m_21120_(event.getHand());
        Boolean grow = mushroomKind(stack);
        if (grow == null) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        Long last = LAST_FEED_TICK.get(player.m_20148_());

        // Con seta en mano sobre un Pokémon se cancela siempre, se aplique o no el efecto.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // A second feed within FEED_COOLDOWN_TICKS (10) ticks of the last one is ignored.
        if (last != null && now - last < FEED_COOLDOWN_TICKS) {
            return;
        }

        // Example: nextFloat 0.5 gives 0.05 + 0.5 * 0.10 = 0.10, so a 10% change.
        float percent = MIN_PERCENT + ThreadLocalRandom.current().nextFloat() * (MAX_PERCENT - MIN_PERCENT);
        boolean applied = grow ? PokemonSizeApi.grow(target, percent) : PokemonSizeApi.shrink(target, percent);
        if (!applied) {
            return; // sin efecto la seta no se gasta
        }
        // Solo cuando la alimentacion se ha aplicado de verdad.
        LAST_FEED_TICK.put(player.m_20148_(), now);
        // Creative players keep their mushroom.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_5661_(Component.m_237115_(grow ? "message.alderen.pokemon_grew"
                : "message.alderen.pokemon_shrank"), true);
        SoundEvent sound = grow ? ModSounds.POWER_UP.get() : ModSounds.POWER_DOWN.get();
        target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /**
     * Rutas secundarias: con una seta en la mano (y, si hay objetivo, siendo un Pokémon),
     * cancelan el evento si la ultima alimentacion cae dentro de la ventana del mismo clic.
     */
    private static void cancelIfFeeding(PlayerInteractEvent event, Entity target) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ServerPlayer player)
                || mushroomKind(player.m_21120_(event.getHand())) == null) {
            return;
        }
        if (target != null && !CobblemonBridge.isPokemonEntity(target)) {
            return;
        }

        Long last = LAST_FEED_TICK.get(player.m_20148_());
        // A gap of up to 2 ticks counts as the same click; 3 or more lets the normal interaction
        // through.
        if (last == null || player.m_9236_().m_46467_() - last > SAME_CLICK_WINDOW_TICKS) {
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** {@code TRUE} seta super, {@code FALSE} seta mini y {@code null} si no es ninguna. */
    private static Boolean mushroomKind(ItemStack stack) {
        // Empty stacks are neither kind, so the interaction is not affected.
        if (stack.m_41619_()) {
            return null;
        }
        if (stack.m_150930_(ModRegistry.ITEMS_BY_KIND.get(MushroomKind.SUPER).get())) {
            return Boolean.TRUE;
        }
        if (stack.m_150930_(ModRegistry.ITEMS_BY_KIND.get(MushroomKind.MINI).get())) {
            return Boolean.FALSE;
        }
        return null;
    }
}
