// Stand-in for Minecraft's KeyMapping: a named key with its category, down state and queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping implements Comparable<KeyMapping> {
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL,
                new InputConstants.Key(InputConstants.Type.KEYSYM, keyCode, "key.keyboard." + keyCode), category);
    }

    /**
     * The conflict context is ignored here, while Forge's KeyMapping keeps it for conflict checks.
     */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Key key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public boolean m_90857_() { return isDown; }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public void setDown(boolean down) { isDown = down; }

    public void click() { clickCount++; }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }

    @Override
    public int compareTo(KeyMapping other) {
        // Compares category text rather than the game's registered category order, and compares
        // untranslated names.
        int c = category.compareTo(other.category);
        return c != 0 ? c : name.compareTo(other.name);
    }
}
