// Stand-in for Minecraft's BlockParticleOption (plain; only what this mod uses).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(SimpleParticleType type, BlockState state) implements ParticleOptions {
}
