/*
 * Arrow item whose shots spawn CustomArrowEntity instead of the vanilla arrow, with base damage
 * read from the common config.
 */
package com.brimedex.item.custom;

import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.entity.projectile.CustomArrowEntity;
import com.brimedex.util.ConfigHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CustomArrowItem extends ArrowItem {
    public CustomArrowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull AbstractArrow createArrow(@NotNull Level level,
                                                ItemStack ammoStack,
                                                @NotNull LivingEntity shooter,
                                                @Nullable ItemStack weapon) {
        // Беремо базовий урон зі спільного конфігу
        final double defaultDamage = ConfigHelper.getOrFallback(RemainsCaveConfig.COMMON.ARROW_BASE_DAMAGE::get, 3.0);
        // copyWithCount(1) gives the entity its own one-arrow stack and leaves ammoStack's count
        // unchanged; the weapon may be null and is passed on as is, along with the configured
        // damage, for which 3.0 is the fallback given to ConfigHelper.
        return new CustomArrowEntity(level, shooter, ammoStack.copyWithCount(1), weapon, defaultDamage);
    }

}
