// Stand-in for Minecraft's RandomState (plain; only what this mod uses): noise state, none here.
package net.minecraft.world.level.levelgen;

public class RandomState {
}
