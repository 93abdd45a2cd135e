// Stand-in for Minecraft's AttributeSupplier (plain; only what this mod uses): an entity type's
// attributes and their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, Holder<Attribute>> holders;
    private final Map<Attribute, Double> baseValues;

    private AttributeSupplier(Map<Attribute, Holder<Attribute>> holders, Map<Attribute, Double> baseValues) {
        this.holders = holders;
        this.baseValues = baseValues;
    }

    public static Builder builder() { return new Builder(); }

    /** A fresh set of instances, one per attribute, keyed by the attribute. */
    public Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> out = new LinkedHashMap<>();
        baseValues.forEach((attribute, base) -> out.put(attribute, new AttributeInstance(holders.get(attribute), base)));
        return out;
    }

    public static class Builder {
        private final Map<Attribute, Holder<Attribute>> holders = new LinkedHashMap<>();
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double baseValue) {
            holders.put(attribute.value(), attribute);
            baseValues.put(attribute.value(), baseValue);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(holders, baseValues); }
    }
}
