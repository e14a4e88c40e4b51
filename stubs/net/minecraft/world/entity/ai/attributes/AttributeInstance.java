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
    public double m_22115_() { return baseValue; }

    public void m_22100_(double value) {
        if (value == baseValue) return;
        baseValue = value;
        setDirty();
    }

    public Set<AttributeModifier> m_22122_() { return Set.copyOf(modifierById.values()); }

    public Set<AttributeModifier> m_22116_(AttributeModifier.Operation op) {
        return modifierById.values().stream().filter(m -> m.m_22217_() == op).collect(Collectors.toSet());
    }

    @Nullable public AttributeModifier m_22111_(UUID id) { return modifierById.get(id); }
    public boolean m_22109_(AttributeModifier modifier) { return modifierById.containsKey(modifier.m_22209_()); }

    public void m_22125_(AttributeModifier modifier) {
        if (modifierById.putIfAbsent(modifier.m_22209_(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        setDirty();
    }

    public void m_22118_(AttributeModifier modifier) {
        m_22125_(modifier);
        permanentModifiers.put(modifier.m_22209_(), modifier);
    }

    public void m_22130_(AttributeModifier modifier) { m_22120_(modifier.m_22209_()); }

    public void m_22120_(UUID id) {
        if (modifierById.remove(id) != null) {
            permanentModifiers.remove(id);
            setDirty();
        }
    }

    public boolean m_22127_(UUID id) {
        boolean had = modifierById.containsKey(id);
        m_22120_(id);
        return had;
    }

    public void m_22132_() {
        modifierById.clear();
        permanentModifiers.clear();
        setDirty();
    }

    public Collection<AttributeModifier> m_22106_() { return permanentModifiers.values(); }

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
