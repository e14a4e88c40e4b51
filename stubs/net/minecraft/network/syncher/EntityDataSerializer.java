// Stand-in for Minecraft's EntityDataSerializer: the value type of a synched entity value (copying only).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }
}
