// Stand-in for Minecraft's EntityModel (plain; only what this mod uses).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/**
 * No setupAnim here, unlike Minecraft's EntityModel.
 */
public abstract class EntityModel<T extends Entity> {
}
