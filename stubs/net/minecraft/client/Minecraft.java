// Stand-in for Minecraft's Minecraft (plain; only what this mod uses): the client, with a window,
// a font, renderers, the assets on the classpath, the boss bars shown and a queue of client tasks.
package net.minecraft.client;

import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.BossEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public LocalPlayer player;
    /** The boss bars the client is shown, in the order they came. */
    public final Set<BossEvent> bossOverlay = new LinkedHashSet<>();
    private final Window window = new Window(854, 480);
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ResourceManager resourceManager = ResourceManager.fromClasspath("assets");
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public ModelManager getModelManager() { return modelManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public ResourceManager getResourceManager() { return resourceManager; }

    /**
     * Always queues until runAllTasks, unlike Minecraft, which may run the task at once on the
     * client thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the client tasks queued so far. */
    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
