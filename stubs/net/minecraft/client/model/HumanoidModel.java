// Stand-in for Minecraft's HumanoidModel (plain; only what this mod uses).
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

/**
 * No head, body or limb parts here, unlike Minecraft's.
 */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
}
