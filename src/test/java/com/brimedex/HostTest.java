package com.brimedex;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.brimedex.example.ExampleHost;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** A test class run against the mod started through ExampleHost in a game folder of its own. */
public abstract class HostTest {
    /**
     * Static, so all tests of one class share a single game folder and the host started once in
     * startHost.
     */
    @TempDir
    protected static Path gameDir;
    protected static ExampleHost host;
    protected static ServerLevel level;

    @BeforeAll
    protected static void startHost() {
        host = ExampleHost.start(gameDir);
        level = host.level;
    }

    /** A mob of the type added to the level, standing at (x, 65, z). */
    protected static <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level);
        // y 65 stands on a floor built by TestWorld.floor with y 65, whose blocks sit at 64.
        mob.setPos(x, 65, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Ticks the host until done holds, at most the given number of ticks; mobs pick targets at random moments. */
    protected static boolean tickUntil(BooleanSupplier done, int most) {
        // Checks done before each tick, so no extra tick runs. Returns false if the limit is
        // reached first.
        for (int i = 0; i < most && !done.getAsBoolean(); i++) host.tick();
        return done.getAsBoolean();
    }
}
