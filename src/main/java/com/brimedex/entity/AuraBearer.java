/*
 * Contract for entities that can fire a ranged attack and report whether they carry an aura.
 */
package com.brimedex.entity;

import net.minecraft.world.entity.LivingEntity;

public interface AuraBearer {
    void performRangedAttack(LivingEntity target, float pullProgress); // 定義遠程攻擊行為
    boolean hasAura(); // 判斷實體是否具有光環效果
}
