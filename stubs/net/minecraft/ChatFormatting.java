// Stand-in for Minecraft's ChatFormatting (plain; only what this mod uses).
package net.minecraft;

/**
 * Only three values here; Minecraft's enum has every colour and style.
 */
public enum ChatFormatting {
    GRAY, RED, WHITE
}
