// Stand-in for Minecraft's AttributeInstance: a base value plus modifiers, combined as vanilla does.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import javax.annotation.Nullable;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifierById = new LinkedHashMap<>();
    private final Map<UUID, AttributeModifier> permanentModifiers = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() { return attribute; }

    public void m_22100_(double value) {
        if (value == baseValue) return;
        baseValue = value;
        setDirty();
    }

    public Set<AttributeModifier> m_22116_(AttributeModifier.Operation op) {
        return modifierById.values().stream().filter(m -> m.m_22217_() == op).collect(Collectors.toSet());
    }

    @Nullable public AttributeModifier m_22111_(UUID id) { return modifierById.get(id); }

    public void m_22125_(AttributeModifier modifier) {
        if (modifierById.putIfAbsent(modifier.m_22209_(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        setDirty();
    }

    public void m_22118_(AttributeModifier modifier) {
        m_22125_(modifier);
        permanentModifiers.put(modifier.m_22209_(), modifier);
    }

    public void m_22120_(UUID id) {
        if (modifierById.remove(id) != null) {
            permanentModifiers.remove(id);
            setDirty();
        }
    }

    public double m_22135_() {
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    public double getValue() { return m_22135_(); }

    private double calculateValue() {
        double base = baseValue;
        for (AttributeModifier m : m_22116_(AttributeModifier.Operation.ADDITION)) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : m_22116_(AttributeModifier.Operation.MULTIPLY_BASE)) value += base * m.m_22218_();
        for (AttributeModifier m : m_22116_(AttributeModifier.Operation.MULTIPLY_TOTAL)) value *= 1.0D + m.m_22218_();
        return attribute.m_6740_(value);
    }

    private void setDirty() {
        dirty = true;
        onDirty.accept(this);
    }

    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue;
        modifierById.clear();
        modifierById.putAll(other.modifierById);
        permanentModifiers.clear();
        permanentModifiers.putAll(other.permanentModifiers);
        setDirty();
    }
}
