// Stand-in for NeoForge's ModConfigSpec (plain; only what this mod uses), kept in a TOML file through night-config.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads the file (when it exists), puts each value's default in place of a missing or mistyped
     * entry, moves an out-of-range one to the nearer bound, and writes the file back.
     */
    public void load(Path file) throws IOException {
        CommentedConfig config;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            }
        } else {
            config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        }
        for (ConfigValue<?> value : values) {
            value.accept(config.get(value.path));
            config.set(value.path, value.value);
            config.setComment(value.path, value.comment);
        }
        Files.createDirectories(file.toAbsolutePath().getParent());
        new TomlWriter().write(config, file, WritingMode.REPLACE);
        loaded = true;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        /**
         * Popping with no section open throws NoSuchElementException here, unlike NeoForge's
         * builder, which rejects it with IllegalArgumentException.
         */
        public Builder pop() {
            path.removeLast();
            return this;
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return define(new DoubleValue(key, defaultValue, min, max));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return define(new IntValue(key, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V define(V value) {
            value.path.addAll(0, path);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T instance = consumer.apply(this);
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(v -> v.spec = spec);
            return Pair.of(instance, spec);
        }
    }

    public abstract static class ConfigValue<T extends Comparable<T>> implements Supplier<T> {
        final List<String> path = new ArrayList<>();
        final T defaultValue;
        final T min;
        final T max;
        String comment;
        ModConfigSpec spec;
        T value;

        ConfigValue(String key, T defaultValue, T min, T max) {
            this.path.add(key);
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        abstract T convert(Number raw);

        void accept(Object raw) {
            T read = raw instanceof Number n ? convert(n) : null;
            value = read == null ? defaultValue : read.compareTo(min) < 0 ? min : read.compareTo(max) > 0 ? max : read;
        }

        /** Throws IllegalStateException until the config holding this value is loaded. */
        @Override
        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String key, double defaultValue, double min, double max) { super(key, defaultValue, min, max); }

        @Override Double convert(Number raw) { return raw.doubleValue(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String key, int defaultValue, int min, int max) { super(key, defaultValue, min, max); }

        @Override Integer convert(Number raw) { return raw instanceof Double || raw instanceof Float ? null : raw.intValue(); }
    }
}
