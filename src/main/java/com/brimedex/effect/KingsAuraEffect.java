/*
 * Declares a beneficial mob effect that only supplies its category and display color, with no
 * behavior of its own.
 */
package com.brimedex.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class KingsAuraEffect extends MobEffect {
    public KingsAuraEffect() {
        // 設置效果類型為有利，並提供效果顏色
        super(MobEffectCategory.BENEFICIAL, 0x8B8B8B);
    }
}
