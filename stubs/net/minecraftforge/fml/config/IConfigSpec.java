// Stand-in for FML's IConfigSpec: a config specification (ForgeConfigSpec).
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
}
