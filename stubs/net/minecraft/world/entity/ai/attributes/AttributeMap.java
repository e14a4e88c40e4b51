// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, created from its supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import javax.annotation.Nullable;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Set<AttributeInstance> dirtyAttributes = new HashSet<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    private void onAttributeModified(AttributeInstance instance) {
        if (instance.m_22099_().m_22086_()) dirtyAttributes.add(instance);
    }

    @Nullable public AttributeInstance m_22146_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> supplier.m_22250_(this::onAttributeModified, a));
    }

    /**
     * This method is not in Minecraft's class. Where m_22146_ gives null for an attribute the
     * supplier lacks, it adds one at the attribute's default.
     */
    public AttributeInstance getOrCreate(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) {
            instance = new AttributeInstance(attribute, this::onAttributeModified);
            attributes.put(attribute, instance);
        }
        return instance;
    }
}
