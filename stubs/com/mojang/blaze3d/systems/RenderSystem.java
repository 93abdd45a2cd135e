// Stand-in for Minecraft's RenderSystem (plain; only what this mod uses): no GPU state here.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    /**
     * Every method here is empty, where Minecraft's set blend, shader and texture state on the
     * GPU.
     */
    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void setShader(Supplier<ShaderInstance> shader) { }
    public static void setShaderColor(float r, float g, float b, float a) { }
    public static void setShaderTexture(int unit, ResourceLocation texture) { }
}
