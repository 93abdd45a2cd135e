/*
 * Reads a dungeon routine YAML file from the classpath and maps it onto DungeonRoutineConfig with
 * SnakeYAML.
 */
package com.brimedex.dungeon.config;

import java.io.InputStream;

import org.yaml.snakeyaml.Yaml;

/**
 * 配置文件加载器。
 */
public class RoutineConfigLoader {
    /**
     * 从 YAML 资源加载配置。
     *
     * @param path 资源路径，如 "data/brimedex/dungeon_routine/cube_default_routine.yaml"
     * @return 解析后的配置对象
     */
    public static DungeonRoutineConfig load(String path) {
        // 资源路径需要加上前导斜杠，因为 getResourceAsStream 需要绝对路径
        String resourcePath = "/" + path;
        // The leading slash makes the lookup start at the classpath root rather than the config
        // package. Try-with-resources closes the stream.
        try (InputStream is = DungeonRoutineConfig.class.getResourceAsStream(resourcePath)) {
            if (is == null) {
                throw new RuntimeException("Resource not found: " + resourcePath);
            }
            Yaml yaml = new Yaml();
            DungeonRoutineConfig config = yaml.loadAs(is, DungeonRoutineConfig.class);
            if (config == null) {
                throw new RuntimeException("YAML parsing returned null (empty file?)");
            }
            return config;
        } catch (Exception e) {
            // Also catches its own not-found and null-result exceptions, so callers see every
            // failure as one RuntimeException that names the path.
            throw new RuntimeException("Failed to load dungeon routine config: " + path, e);
        }
    }
}
