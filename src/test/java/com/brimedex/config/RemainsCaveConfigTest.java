package com.brimedex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.brimedex.util.ConfigHelper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RemainsCaveConfigTest {
    @Test
    void fallsBackUntilLoadedThenReadsTheFileWithDefaultsForBadEntries(@TempDir Path dir) throws Exception {
        RemainsCaveConfig config = RemainsCaveConfig.COMMON;
        assertEquals(123.0, ConfigHelper.getOrFallback(config.maxHealth::get, 123.0));

        Path file = dir.resolve("brimedex-common.toml");
        Files.writeString(file, """
                ["骷髅王 - 基础属性"]
                maxHealth = 20000.0
                armor = 5.0
                """);
        RemainsCaveConfig.COMMON_SPEC.load(file);

        assertEquals(200.0, ConfigHelper.getOrFallback(config.maxHealth::get, 123.0), "out of range -> default");
        assertEquals(5.0, config.armor.get(), "in range -> kept");
        assertEquals(20.0, config.attackDamage.get(), "missing -> default");
        assertEquals(560, config.summonCooldown.get(), "missing section -> default");
        String written = Files.readString(file);
        assertTrue(written.contains("maxHealth = 200.0") && written.contains("summonCooldown = 560"), written);
    }
}
