/*
 * Keeps one flag, whether the MX event was survived, as saved data in the overworld's data
 * storage, loaded from the "Survived" tag or created empty on first lookup.
 */
package com.alderen.kingdom;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** One-time MX event progress for one server save. */
public final class MxEvent extends SavedData {
    private static final String NAME = "alderen_mx_event";

    private boolean survived;

    public static MxEvent get(ServerLevel level) {
        // Going through the overworld means every dimension gets the same instance.
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(MxEvent::load, MxEvent::new, NAME);
    }

    private static MxEvent load(CompoundTag tag) {
        MxEvent data = new MxEvent();
        data.survived = tag.m_128471_("Survived");
        return data;
    }

    public boolean survived() {
        return survived;
    }

    public void markSurvived() {
        // The guard marks the data dirty only on the first change.
        if (!survived) {
            survived = true;
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("Survived", survived);
        return tag;
    }
}
