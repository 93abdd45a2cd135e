// Stand-in for Minecraft's ProfilerFiller (plain; only what this mod uses): profiling is not kept.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() { };
}
