// Stand-in for Minecraft's DataProvider (plain; only what this mod uses).
package net.minecraft.data;

import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run();

    String getName();
}
