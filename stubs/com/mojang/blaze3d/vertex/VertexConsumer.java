// Stand-in for Minecraft's VertexConsumer (plain; only what this mod uses): vertices are not drawn.
package com.mojang.blaze3d.vertex;

/**
 * Declares no methods, so nothing is drawn; Minecraft's VertexConsumer takes vertex data.
 */
public interface VertexConsumer {
    VertexConsumer NONE = new VertexConsumer() { };
}
