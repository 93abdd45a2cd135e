// Stand-in for Minecraft's BakedModel (plain; only what this mod uses).
package net.minecraft.client.resources.model;

public interface BakedModel {
    BakedModel MISSING = new BakedModel() { };
}
