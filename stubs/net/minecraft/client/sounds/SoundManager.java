// Stand-in for Minecraft's SoundManager: records what was played and stopped; ticks tickable sounds until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<SoundInstance> stopped = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    /**
     * Nothing reaches an audio engine here; the sound is only recorded, unlike Minecraft, which
     * plays it.
     */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (!(sound instanceof TickableSoundInstance t && t.m_7801_())) {
            active.add(sound);
        }
    }

    public void m_120399_(SoundInstance sound) {
        stopped.add(sound);
        active.remove(sound);
    }

    public boolean isActive(SoundInstance sound) { return active.contains(sound); }

    public List<SoundInstance> activeSounds() { return List.copyOf(active); }

    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance t) {
                if (!t.m_7801_()) {
                    t.m_7788_();
                }
                if (t.m_7801_()) {
                    active.remove(sound);
                }
            }
        }
    }
}
