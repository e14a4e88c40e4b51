// Stand-in for Forge's KeyConflictContext: the built-in key contexts (always active here).
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, IN_GAME;

    @Override
    public boolean isActive() {
        return true;
    }
}
