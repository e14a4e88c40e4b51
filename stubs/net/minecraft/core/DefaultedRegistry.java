// Stand-in for Minecraft's DefaultedRegistry: a registry whose lookups fall back to a default entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/**
 * Declares no default-key methods, unlike Minecraft's.
 */
public interface DefaultedRegistry<T> extends Registry<T> {
}
