// Stand-in for Minecraft's OptionInstance: only the tooltip supplier type the widgets take.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.Tooltip;

public final class OptionInstance<T> {
    private OptionInstance() {}

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        @Nullable
        Tooltip apply(T value);
    }
}
