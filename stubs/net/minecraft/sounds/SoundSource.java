// Stand-in for Minecraft's SoundSource (plain; only what this mod uses).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS
}
