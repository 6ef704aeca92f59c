// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap (not served here): an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    /** Starts from the type's defaults (see DefaultAttributes). */
    public AttributeMap(EntityType<?> type) {
        DefaultAttributes.getSupplier(type).forEach((a, v) -> instances.put(a, new AttributeInstance(a, v)));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute); }
    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }

    public double getValue(Holder<Attribute> attribute) {
        // A missing attribute reads as 0 here; the game's map throws instead.
        AttributeInstance i = instances.get(attribute);
        return i == null ? 0 : i.getValue();
    }
}
