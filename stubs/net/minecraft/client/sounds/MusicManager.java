// Stand-in for Minecraft's MusicManager: whether background music plays, and how often it was stopped.
package net.minecraft.client.sounds;

public class MusicManager {
    private boolean playing;
    public int stopCount;

    public void m_120186_() {
        playing = false;
        stopCount++;
    }
}
