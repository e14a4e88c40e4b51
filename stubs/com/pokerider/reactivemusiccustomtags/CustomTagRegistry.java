// Stand-in for the Reactive Music custom tag registry: the set of active song-pack tags; present only when the host marked mod "reactivemusiccustomtags" loaded.
package com.pokerider.reactivemusiccustomtags;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.ModList;

public final class CustomTagRegistry {
    public static final String MODID = "reactivemusiccustomtags";
    public static final Set<String> ACTIVE_TAGS = ConcurrentHashMap.newKeySet();

    static {
        if (!ModList.get().isLoaded(MODID)) throw new IllegalStateException("Reactive Music custom tags is not installed");
    }

    private CustomTagRegistry() {
    }
}
