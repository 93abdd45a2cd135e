// Stand-in for Minecraft's DustParticleOptions (plain; only what this mod uses).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
}
