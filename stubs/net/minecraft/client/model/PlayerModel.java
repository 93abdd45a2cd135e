// Stand-in for Minecraft's PlayerModel (plain; only what this mod uses).
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
}
