/*
 * Sword whose applyAura gives level I Regeneration to every living player in a box around the
 * given player; its inventory tick does nothing.
 */
package com.brimedex.item.custom;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;

public class DoomStaffItem extends SwordItem {

    public DoomStaffItem(Tier tier, Item.Properties properties) {
        super(tier, properties);
    }

    public void applyAura (Player source) {
        Level level = source.level();

        double radiusXZ = 12.0;   // радіус по X/Z
        double radiusY  = 5.0;    // висота по Y

        // The box spans 24 blocks on X and Z and 10 on Y, centred on the source's position, so a
        // living source is inside it and receives the effect too.
        AABB area = new AABB(
                source.getX() - radiusXZ, source.getY() - radiusY, source.getZ() - radiusXZ,
                source.getX() + radiusXZ, source.getY() + radiusY, source.getZ() + radiusXZ
        );

        List<Player> nearbyPlayers = level.getEntitiesOfClass(Player.class, area, LivingEntity::isAlive);

        // Amplifier 0 is level I; false and true mean not ambient, with particles shown.
        MobEffectInstance effect = new MobEffectInstance(MobEffects.REGENERATION, 120, 0, false, true); // на 6 секунд

        // Each player gets its own copy of the template rather than sharing one instance.
        for (Player player : nearbyPlayers)
            player.addEffect(new MobEffectInstance(effect));
    }

    @Override
    public void inventoryTick(@NotNull ItemStack stack, @NotNull Level level, @NotNull Entity entity, int slotId, boolean isSelected) {
        // поки нічого не робимо
    }
}
