// Stand-in for Cobblemon's PlayerExtensionsKt: Kotlin extension functions on players, as statics (party lookup).
package com.cobblemon.mod.common.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerExtensionsKt {
    private static final Map<UUID, PlayerPartyStore> PARTIES = new ConcurrentHashMap<>();

    private PlayerExtensionsKt() {
    }

    public static PlayerPartyStore party(ServerPlayer player) {
        return PARTIES.computeIfAbsent(player.m_20148_(), PlayerPartyStore::new);
    }
}
