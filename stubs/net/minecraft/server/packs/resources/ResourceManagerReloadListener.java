// Stand-in for Minecraft's ResourceManagerReloadListener (plain; only what this mod uses): a reload
// listener with a single apply step.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.util.profiling.ProfilerFiller;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    @Override
    default CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller prepareProfiler,
                                           ProfilerFiller applyProfiler, Executor prepareExecutor, Executor applyExecutor) {
        return barrier.wait(null).thenRunAsync(() -> onResourceManagerReload(manager), applyExecutor);
    }
}
