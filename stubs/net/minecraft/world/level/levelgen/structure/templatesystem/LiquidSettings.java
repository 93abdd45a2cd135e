// Stand-in for Minecraft's LiquidSettings (plain; only what this mod uses).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public enum LiquidSettings {
    IGNORE_WATERLOGGING, APPLY_WATERLOGGING
}
