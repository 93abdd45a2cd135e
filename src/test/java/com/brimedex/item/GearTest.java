/*
 * Checks what worn and held gear does to survival players, with each test placing its players at
 * its own x. The Doom Staff is checked for regeneration given to a nearby companion, more often
 * with the Doom Hood on, and for regeneration durations kept per player. The Bone Pauldron is
 * checked for wear from hits, and the Bone Stately for an attack-speed modifier below half health.
 * The bonus helper checks that armor modifiers apply only in their own slots.
 */
package com.brimedex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimedex.HostTest;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class GearTest extends HostTest {
    /** How many times in 240 ticks the companion of a Doom Staff holder is given Regeneration. */
    private static int regenerationsIn240Ticks(ServerPlayer holder, ServerPlayer companion) {
        // Each tick the effect is removed if present; removeEffect is true only when it was there,
        // so each fresh grant is counted once.
        int given = 0;
        for (int i = 0; i < 240; i++) {
            host.tick();
            if (companion.removeEffect(MobEffects.REGENERATION)) given++;
        }
        return given;
    }

    @Test
    void theDoomStaffGivesRegenerationFasterWithTheHood() {
        ServerPlayer holder = host.addPlayer("mage", 0.5, 65, 0.5, GameType.SURVIVAL);
        ServerPlayer companion = host.addPlayer("friend", 5.5, 65, 0.5, GameType.SURVIVAL);
        holder.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DOOM_STAFF.get()));
        // Once without the hood, then three times in the next 240 ticks with it. The second count
        // carries on from the staff's state after the first.
        assertEquals(1, regenerationsIn240Ticks(holder, companion));
        holder.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.DOOM_HOOD.get()));
        assertEquals(3, regenerationsIn240Ticks(holder, companion));
    }

    @Test
    void eachPlayerInTheDoomStaffsAuraKeepsItsOwnRegeneration() {
        ServerPlayer holder = host.addPlayer("healer", 300.5, 65, 0.5, GameType.SURVIVAL);
        ServerPlayer ally = host.addPlayer("ally", 305.5, 65, 0.5, GameType.SURVIVAL);
        holder.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DOOM_STAFF.get()));
        // Waits up to 240 ticks for the first grant. The holder receives the effect too, and
        // getEffect reads it below.
        assertTrue(tickUntil(() -> ally.hasEffect(MobEffects.REGENERATION), 240));
        host.tick(40);
        // 120 ticks less the 40 since; the ally's own tick on the tick of the aura took one more.
        assertEquals(80, holder.getEffect(MobEffects.REGENERATION).getDuration());
        assertEquals(79, ally.getEffect(MobEffects.REGENERATION).getDuration());
    }

    @Test
    void thePauldronWearsByAQuarterOfEachHitAndTheStatelyHastesBelowHalfHealth() {
        ServerPlayer player = host.addPlayer("guard", 100.5, 65, 0.5, GameType.SURVIVAL);
        ItemStack pauldron = new ItemStack(ModItems.BONE_PAULDRON.get());
        player.setItemInHand(InteractionHand.OFF_HAND, pauldron);
        player.hurt(level.damageSources().generic(), 10);
        // A 10-point hit wears the pauldron by 2, a quarter of 10 rounded down from 2.5.
        assertEquals(2, pauldron.getDamageValue());
        // Clearing the hurt cooldown lets the next hit land straight away instead of being
        // ignored.
        player.invulnerableTime = 0;
        player.hurt(level.damageSources().generic(), 2);
        // A 2-point hit is a quarter of 0.5, raised to the floor of 1 wear, so 2 + 1 = 3.
        assertEquals(3, pauldron.getDamageValue(), "at least 1");

        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.BONE_STATELY.get()));
        // Health 8 of 20 is below half. The tick is what adds the modifier, and another tick at
        // full health takes it away.
        player.setHealth(8);
        host.tick();
        assertTrue(player.getAttribute(Attributes.ATTACK_SPEED).hasModifier(ModItems.BONE_STATELY_SPEED_MODIFIER.id()));
        player.setHealth(20);
        host.tick();
        assertFalse(player.getAttribute(Attributes.ATTACK_SPEED).hasModifier(ModItems.BONE_STATELY_SPEED_MODIFIER.id()));
    }

    /** The attribute's value with the item in the slot less its value with the slot empty. */
    private static double bonus(ServerPlayer player, Item item, EquipmentSlot slot, Holder<Attribute> attribute) {
        double without = player.getAttributeValue(attribute);
        player.setItemSlot(slot, new ItemStack(item));
        // The tick lets the equipment change reach the attributes before they are read.
        host.tick();
        double with = player.getAttributeValue(attribute);
        // Emptying the slot again means each call starts from the bare value.
        player.setItemSlot(slot, ItemStack.EMPTY);
        host.tick();
        return with - without;
    }

    @Test
    void gearModifiersApplyOnlyInTheirSlots() {
        ServerPlayer player = host.addPlayer("tailor", 200.5, 65, 0.5, GameType.SURVIVAL);
        assertEquals(3.5, bonus(player, ModItems.BONE_HELMET.get(), EquipmentSlot.HEAD, Attributes.ARMOR), 1e-6);
        assertEquals(0, bonus(player, ModItems.BONE_HELMET.get(), EquipmentSlot.MAINHAND, Attributes.ARMOR), 1e-6);
        assertEquals(3, bonus(player, ModItems.TOMB_QUIVER.get(), EquipmentSlot.OFFHAND, Attributes.ARMOR_TOUGHNESS), 1e-6);
        // The expected armor is 3 × 1.03 = 3.09.
        assertEquals(3 * 1.03, bonus(player, ModItems.BONE_PAULDRON.get(), EquipmentSlot.OFFHAND, Attributes.ARMOR), 1e-6);
    }
}
