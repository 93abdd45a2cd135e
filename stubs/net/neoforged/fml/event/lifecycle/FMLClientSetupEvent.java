// Stand-in for NeoForge's FMLClientSetupEvent (plain; only what this mod uses): work enqueued here
// runs right after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        work.add(task);
        // Completes at once, before the task runs; NeoForge's completes after.
        return CompletableFuture.completedFuture(null);
    }

    public void runEnqueuedWork() { work.forEach(Runnable::run); }
}
