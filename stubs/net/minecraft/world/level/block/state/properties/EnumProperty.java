// Stand-in for Minecraft's EnumProperty (plain; only what this mod uses).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> type, List<T> values) {
        super(name, type);
        this.values = values;
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> type) {
        return new EnumProperty<>(name, type, List.of(type.getEnumConstants()));
    }

    @Override public List<T> getPossibleValues() { return values; }
    /**
     * Minecraft uses the serialized name as given, but this stub lowercases it.
     */
    @Override public String getName(T value) { return value.getSerializedName().toLowerCase(Locale.ROOT); }
}
