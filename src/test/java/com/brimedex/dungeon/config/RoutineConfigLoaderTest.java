/*
 * Two plain unit tests with no world. Loading an absent routine resource throws a RuntimeException
 * that names the path, with the lookup failure as its cause. A config that names both a start pool
 * and a start structure fails validation.
 */
package com.brimedex.dungeon.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RoutineConfigLoaderTest {
    @Test
    void wrapsAMissingResourceInItsError() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> RoutineConfigLoader.load("data/brimedex/dungeon_routine/none.yaml"));
        assertEquals("Failed to load dungeon routine config: data/brimedex/dungeon_routine/none.yaml", e.getMessage());
        assertTrue(e.getCause().getMessage().startsWith("Resource not found"));
    }

    @Test
    void validateRefusesBothStarts() {
        DungeonRoutineConfig config = new DungeonRoutineConfig();
        config.setDungen_start_pool("brimedex:pool");
        config.setDungen_start_structure("brimedex:start");
        assertThrows(IllegalStateException.class, config::validate);
    }
}
