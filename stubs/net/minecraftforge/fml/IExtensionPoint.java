// Stand-in for FML's IExtensionPoint: marker for mod extension records (config screen factory).
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
