// Stand-in for FML's ModConfig: a registered config of a mod with its type.
package net.minecraftforge.fml.config;

public class ModConfig {
    /**
     * Forge also has COMMON and SERVER.
     */
    public enum Type { CLIENT }

    private final Type type;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
