/*
 * Writes a common config file before starting the host, then checks that a newly created skeleton
 * king takes its values. Max health becomes 400, armor is clamped to 100, and the enrage threshold
 * becomes 25%.
 */
package com.brimedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonKingEntity;
import com.brimedex.example.ExampleHost;
import com.brimedex.util.ConfigHelper;

import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigChangeTest {
    @TempDir
    static Path gameDir;

    @Test
    void aChangedConfigChangesTheKing() throws Exception {
        // Read before the host has loaded any config, so the fallback value 123.0 is returned.
        assertEquals(123.0, ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.maxHealth::get, 123.0), "a read before loading falls back");
        Files.createDirectories(gameDir.resolve("config"));
        // Only some keys are given; the rest keep their defaults when the host loads the file.
        Files.writeString(gameDir.resolve("config/brimedex-common.toml"), """
                ["骷髅王 - 基础属性"]
                maxHealth = 400.0
                armor = 150.0
                ["骷髅王 - 其他"]
                enrageThreshold = 0.25
                """);
        // The host must start after the file is written, because config values are read at
        // startup.
        ExampleHost host = ExampleHost.start(gameDir);

        SkeletonKingEntity king = ModEntities.SKELETON_KING.get().create(host.level);
        assertEquals(400.0F, king.getMaxHealth());
        assertEquals(100.0, king.getAttribute(Attributes.ARMOR).getBaseValue(), "150 is past the range's top, 100");
        king.setHealth(150.0F);
        // 150/400 = 0.375.
        assertFalse(king.isEnraged(), "150/400 is above the 25% threshold");
        // 99/400 = 0.2475, just under 0.25, so the king must now be enraged.
        king.setHealth(99.0F);
        assertTrue(king.isEnraged());
    }
}
