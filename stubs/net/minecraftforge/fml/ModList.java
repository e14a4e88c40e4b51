// Stand-in for FML's ModList: reports loaded only the mods the host marked loaded.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loaded means added to this set, not discovered as in FML.
 */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    static {
        LOADED.add("minecraft");
        LOADED.add("forge");
    }

    public static ModList get() {
        return INSTANCE;
    }

    public static void setLoaded(String modId, boolean loaded) {
        if (loaded) LOADED.add(modId); else LOADED.remove(modId);
    }

    public boolean isLoaded(String modId) {
        return LOADED.contains(modId);
    }
}
