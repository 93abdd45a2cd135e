// Stand-in for NeoForge's IClientItemExtensions (plain; only what this mod uses).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /**
     * Null here; NeoForge's default gives the item renderer's built-in renderer.
     */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }
}
