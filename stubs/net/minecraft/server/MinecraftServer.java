// Stand-in for Minecraft's MinecraftServer (plain; only what this mod uses): levels ticked one
// after another between ServerTickEvent.Pre and Post, and a queue of tasks run after each tick.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public RegistryAccess registryAccess() { return registryAccess; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public StructureTemplateManager getStructureManager() { return structureManager; }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        for (int pending = tasks.size(); pending > 0; pending--) runTask(tasks.poll());
    }

    /** A failing task is logged and does not stop the server. */
    private static void runTask(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            LOGGER.error("Error executing task", e);
        }
    }

    /** True while tasks are queued; a task may queue more, which run after the next tick. */
    public boolean hasPendingTasks() { return !tasks.isEmpty(); }

    /**
     * Only posts ServerStoppingEvent; nothing is saved or shut down, unlike Minecraft.
     */
    public void stopServer() { NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this)); }
}
