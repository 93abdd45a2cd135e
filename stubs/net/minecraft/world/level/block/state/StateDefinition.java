// Stand-in for Minecraft's StateDefinition (plain; only what this mod uses): a block's properties.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final S any;

    @SuppressWarnings("unchecked")
    private StateDefinition(O owner, List<Property<?>> properties) {
        this.properties = Collections.unmodifiableList(properties);
        this.any = (S) BlockState.first((Block) owner, this.properties);
    }

    public List<Property<?>> getProperties() { return properties; }

    public S any() { return any; }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... added) {
            // Minecraft's builder rejects a repeated or badly named property, but this one accepts
            // it, and only the default state is built.
            Collections.addAll(properties, added);
            return this;
        }

        public StateDefinition<O, S> create() { return new StateDefinition<>(owner, properties); }
    }
}
