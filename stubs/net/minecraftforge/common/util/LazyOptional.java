// Stand-in for Forge's LazyOptional: a lazily resolved optional capability value.
package net.minecraftforge.common.util;

import java.util.Optional;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T value;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T getValue() {
        if (value == null && supplier != null) value = supplier.get();
        return value;
    }

    /**
     * Checks only that a supplier exists without calling it; Forge's version also resolves it and
     * honours invalidation.
     */
    public boolean isPresent() {
        return supplier != null;
    }

    public Optional<T> resolve() {
        return supplier == null ? Optional.empty() : Optional.of(getValue());
    }

    public T orElse(T other) {
        return supplier == null ? other : getValue();
    }
}
