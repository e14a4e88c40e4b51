// Stand-in for Minecraft's SynchedEntityData: per-entity values by accessor id; set() notifies the entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /**
     * Ids are not capped here, whereas Minecraft throws once a class's id would pass 254.
     */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ENTITY_ID_POOL.containsKey(clazz)) {
            id = ENTITY_ID_POOL.get(clazz) + 1;
        } else {
            int last = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ENTITY_ID_POOL.containsKey(c)) { last = ENTITY_ID_POOL.get(c); break; }
            }
            id = last + 1;
        }
        ENTITY_ID_POOL.put(clazz, id);
        return serializer.m_135021_(id);
    }

    /**
     * This stub overwrites an id that is already defined, unlike Minecraft, which throws on a
     * duplicate id.
     */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        values.put(key.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Unknown data accessor " + key);
        return (T) values.get(key.m_135015_());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { m_276349_(key, value, false); }

    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Unknown data accessor " + key);
        if (force || !Objects.equals(values.get(key.m_135015_()), value)) {
            values.put(key.m_135015_(), value);
            entity.m_7350_(key);
        }
    }
}
