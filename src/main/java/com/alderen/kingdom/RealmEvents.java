/*
 * Forge event handlers for the mod's realms. A dimension change maps the target level to a realm
 * and passes it to greet, which sends an arrival title or chat message and, once per realm per
 * player, an intro line tracked in the player's persistent data. Each server level tick clears
 * rain and thunder in the mod's levels, and each player tick in the corrupted realm may play an
 * ambient sound.
 */
package com.alderen.kingdom;

import com.alderen.ModSounds;
import com.alderen.entity.MXEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Dimension-transition messages, clear weather in the mod's dimensions, and the corrupted realm's ambience. */
public final class RealmEvents {
    /**
     * Compound in the player's persistent data holding one boolean per realm already introduced.
     */
    private static final String SEEN_TAG = "alderenRealmsSeen";
    /**
     * One in this many player ticks passes the roll; at 20 ticks a second that averages about one
     * minute.
     */
    public static final int AMBIENT_CHANCE = 1200;

    private RealmEvents() {
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            greet(player, Realms.of(event.getTo()));
        }
    }

    /** Shows the realm's arrival title or message and, on the first visit per realm, its intro line. */
    public static void greet(ServerPlayer player, Realms.Realm realm) {
        // A null realm gets no title and no seen flag.
        if (realm == null) return;
        switch (realm) {
            case DARK_WORLD -> title(player,
                    Component.m_237115_("title.alderen.dark_world"), null);
            case WORLD_2 -> title(player,
                    Component.m_237115_("title.alderen.world_2").m_130940_(ChatFormatting.GOLD),
                    Component.m_237115_("subtitle.alderen.world_2"));
            case CORRUPTED -> player.m_213846_(
                    Component.m_237115_("message.alderen.realm_corrupted")
                            .m_130940_(ChatFormatting.DARK_RED));
            default -> { }
        }
        // When the key is missing this yields a new empty tag, so it is put back after writing.
        CompoundTag seen = player.getPersistentData().m_128469_(SEEN_TAG);
        // The key's path is both the flag name and the suffix of the intro message key.
        final String id = realm.key.m_135782_().m_135815_();
        // The corrupted realm never gets a seen flag or intro line; its red message shows on every
        // visit.
        if (realm != Realms.Realm.CORRUPTED && !seen.m_128471_(id)) {
            seen.m_128379_(id, true);
            player.getPersistentData().m_128365_(SEEN_TAG, seen);
            player.m_213846_(Component.m_237115_("message.alderen.realm_" + id)
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    private static void title(ServerPlayer player, Component title, Component subtitle) {
        // Timing is fade-in 0, stay 140, fade-out 20 ticks, sent first so it applies to this
        // title; the title text goes last because it starts the display.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 140, 20));
        if (subtitle != null) {
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
        }
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // Only levels in the "alderen" namespace are affected.
        if (!level.m_46472_().m_135782_().m_135827_().equals("alderen")) return;
        // Rain and thunder strengths are zeroed every tick, so any rise is cancelled at once.
        if (level.m_46722_(1.0F) > 0.0F) level.m_46734_(0.0F);
        if (level.m_46661_(1.0F) > 0.0F) level.m_46707_(0.0F);
    }

    /** Now and then plays the MX ambient sound in the corrupted realm while no MX is within range. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_46472_() != Realms.CORRUPTED) return;
        if (player.m_217043_().m_188503_(AMBIENT_CHANCE) != 0) return;
        // The search box is the player's box grown by 256 blocks each way.
        if (!player.m_9236_().m_45976_(MXEntity.class, player.m_20191_().m_82400_(256)).isEmpty()) return;
        player.m_6330_(ModSounds.MX_AMBIENT.get(), SoundSource.AMBIENT, 1.0F, 1.0F);
    }
}
