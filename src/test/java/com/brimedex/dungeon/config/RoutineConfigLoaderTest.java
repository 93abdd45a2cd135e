package com.brimedex.dungeon.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RoutineConfigLoaderTest {
    @Test
    void readsNestedSteps() {
        DungeonRoutineConfig config = RoutineConfigLoader.load("data/brimedex/dungeon_routine/test_routine.yaml");
        config.validate();

        assertEquals("brimedex:test_start", config.getDungen_start_structure());
        assertNull(config.getDungen_start_pool());
        RoutineStep step = config.getRoutine().getFirst();
        assertEquals("start_door", step.getDoor());
        assertEquals("brimedex:test_room", step.getTo_structure());
        assertEquals("room_entry", step.getLink_door());
        RoutineStep nested = step.getRoutine().getFirst();
        assertEquals("brimedex:test_pool", nested.getTo_pool());
        assertEquals("room_2", nested.getId());
        assertTrue(nested.isBoss());
    }

    @Test
    void wrapsAMissingResourceInItsError() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> RoutineConfigLoader.load("data/brimedex/dungeon_routine/none.yaml"));
        assertEquals("Failed to load dungeon routine config: data/brimedex/dungeon_routine/none.yaml", e.getMessage());
        assertTrue(e.getCause().getMessage().startsWith("Resource not found"));
    }

    @Test
    void validateRefusesNeitherAndBothStarts() {
        DungeonRoutineConfig config = new DungeonRoutineConfig();
        assertThrows(IllegalStateException.class, config::validate);
        config.setDungen_start_pool("brimedex:pool");
        config.setDungen_start_structure("brimedex:start");
        assertThrows(IllegalStateException.class, config::validate);
    }
}
