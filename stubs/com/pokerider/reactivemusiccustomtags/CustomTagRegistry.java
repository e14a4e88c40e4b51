// Stand-in for the Reactive Music custom tag registry: the set of active song-pack tags.
package com.pokerider.reactivemusiccustomtags;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CustomTagRegistry {
    public static final Set<String> ACTIVE_TAGS = ConcurrentHashMap.newKeySet();

    private CustomTagRegistry() {
    }
}
