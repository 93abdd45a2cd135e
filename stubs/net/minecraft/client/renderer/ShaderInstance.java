// Stand-in for Minecraft's ShaderInstance (plain; only what this mod uses).
package net.minecraft.client.renderer;

public class ShaderInstance {
}
