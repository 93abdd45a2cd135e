// Stand-in for Minecraft's SoundType (plain; only what this mod uses).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType TRIAL_SPAWNER = new SoundType();
}
