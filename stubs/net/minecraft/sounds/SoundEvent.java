// Stand-in for Minecraft's SoundEvent (plain; only what this mod uses).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
