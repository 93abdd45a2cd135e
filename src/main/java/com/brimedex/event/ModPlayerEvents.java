package com.brimedex.event;

import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.item.ModItems;
import com.brimedex.item.custom.BonePauldronItem;
import com.brimedex.item.custom.BoneStatelyItem;
import com.brimedex.item.custom.DoomHoodItem;
import com.brimedex.item.custom.DoomStaffItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Registered on the mod's event bus; every handler below is static, so no instance state exists
 * between events.
 */
@EventBusSubscriber(modid = "brimedex")
public class ModPlayerEvents {

    private static final int INTERVAL_TICKS = 240;

    // Handle Bone Pauldron durability consume when damage is taken while the pauldron is in the offhand
    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // Runs only on the logical server so durability is spent once, not again on the client
        // copy.
        if (event.getEntity() instanceof Player player && !player.level().isClientSide) {
            ItemStack offhand = player.getOffhandItem();
            if (offhand.getItem() instanceof BonePauldronItem) {
                float damage = event.getAmount();

                // Consume durability based on the damage taken
                int durabilityToConsume = Math.max(1, (int) Math.floor(damage / 4.0f));

                offhand.hurtAndBreak(durabilityToConsume, player, EquipmentSlot.OFFHAND);
            }
        }
    }

    // Handle player tick events (Stately Bone and Doom Staff)
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;

        // 1. Stately Bone attack speed effect
        ItemStack helmet = player.getInventory().getArmor(3);
        boolean hasHelmet = helmet.getItem() instanceof BoneStatelyItem;

        AttributeInstance attackSpeedAttr = player.getAttribute(Attributes.ATTACK_SPEED);
        if (attackSpeedAttr != null) {
            boolean hasModifier = attackSpeedAttr.hasModifier(ModItems.BONE_STATELY_SPEED_MODIFIER.id());

            if (hasHelmet) {
                // Apply the bonus only while health is below half
                float healthPercent = player.getHealth() / player.getMaxHealth();
                // Compares a fraction, so 9 of 20 health (0.45) applies the bonus and exactly 10
                // of 20 does not.
                boolean shouldApply = healthPercent < 0.5F;

                // The hasModifier checks make adding and removing happen once per threshold
                // crossing, not every tick.
                if (shouldApply && !hasModifier) {
                    attackSpeedAttr.addTransientModifier(ModItems.BONE_STATELY_SPEED_MODIFIER);
                } else if (!shouldApply && hasModifier) {
                    attackSpeedAttr.removeModifier(ModItems.BONE_STATELY_SPEED_MODIFIER.id());
                }
            } else if (hasModifier) {
                // Remove the effect if the helmet is lost
                attackSpeedAttr.removeModifier(ModItems.BONE_STATELY_SPEED_MODIFIER.id());
            }
        }

        // 2. Doom Staff Aura Logic
        // The check runs every 240 ticks, but if Doom Hood is equipped, it runs every 80 ticks (4 seconds).
        boolean hasDoomHood = helmet.getItem() instanceof DoomHoodItem;
        // With tickCount as the clock, the aura fires once per 240 ticks, or per 80 ticks with the
        // hood; swapping helmets changes which ticks match.
        int auraInterval = hasDoomHood ? 80 : INTERVAL_TICKS;

        // Run the check based on player age (tick count).
        if (player.tickCount % auraInterval == 0) {
            ItemStack mainHand = player.getMainHandItem();
            ItemStack offHand = player.getOffhandItem();

            // The aura effect method is called only when the staff is in the main or offhand.
            if (mainHand.getItem() instanceof DoomStaffItem staff) {
                staff.applyAura(player);
            } else if (offHand.getItem() instanceof DoomStaffItem offhandStaff) {
                offhandStaff.applyAura(player);
            }
        }
    }
    // Keep items and experience of Boss/Tomb rooms upon death
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player && !player.level().isClientSide) {
            RoomManager roomManager = RoomManager.get(player.level());
            String roomId = roomManager.getRoomIdAt(player.blockPosition());
            // A null roomId means the player is outside any known room, and death proceeds
            // normally.
            if (roomId != null && (roomManager.getBossRooms().contains(roomId) || roomManager.getTombRooms().contains(roomId))) {
                // Save inventory
                ListTag inventoryList = new ListTag();
                player.getInventory().save(inventoryList);
                player.getPersistentData().put("SavedInventory", inventoryList);
                player.getPersistentData().putBoolean("NoDropOnDeath", true);

                // Prevent experience drop by taking away Totals
                int totalExp = player.totalExperience;
                player.getPersistentData().putInt("SavedTotalExperience", totalExp);
                // Levels spent or given by a command leave the total as it was, so the levels and
                // progress are kept as well, and taken away too.
                player.getPersistentData().putInt("SavedExperienceLevel", player.experienceLevel);
                player.getPersistentData().putFloat("SavedExperienceProgress", player.experienceProgress);
                // Negative points remove the whole total so that no experience orbs drop from this
                // death.
                player.giveExperiencePoints(-totalExp);
                player.giveExperienceLevels(-player.experienceLevel);

                // Items are saved before clearing; clearing first would store an empty list.
                player.getInventory().clearContent();
                for (int i = 0; i < player.getInventory().armor.size(); i++) {
                    player.getInventory().armor.set(i, ItemStack.EMPTY);
                }
                player.getInventory().offhand.set(0, ItemStack.EMPTY);
            }
        }
    }

    // Restore saved inventory and experience on respawn
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only death clones carry the saved state; returning from the End skips this branch.
        if (!event.getEntity().level().isClientSide && event.isWasDeath()) {
            Player original = event.getOriginal();
            Player newPlayer = event.getEntity();

            CompoundTag persistentData = original.getPersistentData();
            if (persistentData.getBoolean("NoDropOnDeath")) {
                ListTag inventoryList = persistentData.getList("SavedInventory", Tag.TAG_COMPOUND);
                // An empty list leaves the new player's default inventory untouched.
                if (!inventoryList.isEmpty()) {
                    newPlayer.getInventory().load(inventoryList);
                }

                // Restore saved experience
                if (persistentData.contains("SavedTotalExperience")) {
                    int savedTotalExp = persistentData.getInt("SavedTotalExperience");
                    newPlayer.giveExperiencePoints(savedTotalExp);
                    newPlayer.experienceLevel = persistentData.getInt("SavedExperienceLevel");
                    newPlayer.experienceProgress = persistentData.getFloat("SavedExperienceProgress");
                }

                // The keys are cleared on the original's data after restoring, so a later ordinary
                // death does not restore this snapshot again.
                persistentData.remove("NoDropOnDeath");
                persistentData.remove("SavedInventory");
                persistentData.remove("SavedTotalExperience");
                persistentData.remove("SavedExperienceLevel");
                persistentData.remove("SavedExperienceProgress");
            }
        }
    }

}
