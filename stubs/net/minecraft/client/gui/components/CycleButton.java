// Stand-in for Minecraft's CycleButton: cycles through its values on press and reports each change.
package net.minecraft.client.gui.components;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final OnValueChange<T> onValueChange;
    private final OptionInstance.TooltipSupplier<T> tooltipSupplier;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
                OnValueChange<T> onValueChange, OptionInstance.TooltipSupplier<T> tooltipSupplier) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.onValueChange = onValueChange;
        this.tooltipSupplier = tooltipSupplier;
        this.index = Math.max(0, values.indexOf(value));
        this.value = value;
        update();
    }

    public static Builder<Boolean> m_168916_(boolean initial) {
        return new Builder<Boolean>(List.of(Boolean.TRUE, Boolean.FALSE)).withInitialValue(initial);
    }

    public T getValue() { return value; }

    @Override
    public void onPress() {
        // Always steps forward one value; Minecraft's CycleButton steps back when Shift is held.
        index = (index + 1) % values.size();
        value = values.get(index);
        update();
        onValueChange.onValueChange(this, value);
    }

    private void update() {
        String shown = value instanceof Boolean b ? (b ? "ON" : "OFF") : String.valueOf(value);
        m_93666_(Component.m_237113_(name.getString() + ": " + shown));
        m_257544_(tooltipSupplier.apply(value));
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        @Nullable private T initial;
        private OptionInstance.TooltipSupplier<T> tooltip = v -> null;

        public Builder(List<T> values) { this.values = values; }

        public Builder<T> withInitialValue(T value) {
            this.initial = value;
            return this;
        }

        public Builder<T> m_232498_(OptionInstance.TooltipSupplier<T> tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            T start = initial != null ? initial : values.get(0);
            return new CycleButton<>(x, y, width, height, name, values, start, onValueChange, tooltip);
        }
    }
}
