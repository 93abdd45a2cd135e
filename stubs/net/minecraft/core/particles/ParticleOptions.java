// Stand-in for Minecraft's ParticleOptions (plain; only what this mod uses): particles are not shown.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
