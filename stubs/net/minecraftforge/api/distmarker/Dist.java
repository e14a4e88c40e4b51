// Stand-in for Forge's Dist: which physical side the game runs on.
package net.minecraftforge.api.distmarker;

public enum Dist {
    /**
     * Forge also has DEDICATED_SERVER.
     */
    CLIENT;
}
