// Stand-in for Minecraft's StringRepresentable (plain; only what this mod uses).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
