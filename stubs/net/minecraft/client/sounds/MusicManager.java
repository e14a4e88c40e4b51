// Stand-in for Minecraft's MusicManager: how often background music was stopped.
package net.minecraft.client.sounds;

public class MusicManager {
    public int stopCount;

    /**
     * Only counts; Minecraft's stops the playing track.
     */
    public void m_120186_() {
        stopCount++;
    }
}
