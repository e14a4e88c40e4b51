// Stand-in for Cobblemon's PlayerPartyStore: a player's six party slots.
package com.cobblemon.mod.common.api.storage.party;

import java.util.UUID;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class PlayerPartyStore {
    private final Pokemon[] slots = new Pokemon[6];

    /**
     * The UUID is ignored here, unlike Cobblemon's store, which keeps it as the store's id.
     */
    public PlayerPartyStore(UUID playerUUID) {
    }

    public Pokemon get(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    public void set(int slot, Pokemon pokemon) {
        if (slot < 0 || slot >= slots.length) throw new IndexOutOfBoundsException("Party slot " + slot);
        slots[slot] = pokemon;
        if (pokemon != null) pokemon.setWild(false);
    }

    public int size() {
        return slots.length;
    }
}
