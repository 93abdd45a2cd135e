// Stand-in for Minecraft's MultiBufferSource (plain; only what this mod uses).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    MultiBufferSource NONE = type -> VertexConsumer.NONE;

    VertexConsumer getBuffer(RenderType type);
}
