/*
 * Checks the combat rules of the skeleton minions and the King, reading the tuned values from
 * RemainsCaveConfig. Covered are lifesteal under King's Aura and for the King, raised by a second
 * factor below half health; smite resistance in melee but not from arrows; the aura's cut of
 * damage taken to 60%; no retaliation among teammates; an aura archer keeping its distance; and
 * the aura granted at spawn in rooms tied to an active emblem. Each test works at its own x so
 * mobs from one don't reach another.
 */
package com.brimedex.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.dungeon.room.RoomState;
import com.brimedex.effect.ModEffects;
import com.brimedex.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.Test;

class MinionRulesTest extends HostTest {
    /**
     * A survival player with 1000 health, so test hits never kill them.
     */
    private static ServerPlayer player(String name, double x, double z) {
        ServerPlayer player = host.addPlayer(name, x, 65, z, GameType.SURVIVAL);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        player.setHealth(1000);
        return player;
    }

    @Test
    void auraSkeletonsAndTheKingHealByTheDamageTheyDeal() {
        float multiplier = RemainsCaveConfig.COMMON.lifestealMultiplier.get().floatValue();
        float enraged = RemainsCaveConfig.COMMON.enragelifestealMultiplier.get().floatValue();
        ServerPlayer victim = player("victim", 0.5, 0.5);
        SkeletonWarriorEntity plain = spawn(ModEntities.SKELETON_WARRIOR.get(), 3.5, 0.5);
        // At 10 health the skeleton has room to heal, so any lifesteal shows up.
        plain.setHealth(10);
        // A mobAttack source names the skeleton as the attacker, which is what lifesteal looks
        // for.
        victim.hurt(level.damageSources().mobAttack(plain), 4);
        assertEquals(10, plain.getHealth(), 1e-4, "no aura, no lifesteal");

        SkeletonWarriorEntity aura = spawn(ModEntities.SKELETON_WARRIOR.get(), 3.5, 3.5);
        aura.addEffect(new MobEffectInstance(ModEffects.KINGS_AURA, -1, 0, false, false, true));
        aura.setHealth(10);
        // The player's hurt cooldown is reset, or the next hit would be ignored and heal nothing.
        victim.invulnerableTime = 0;
        victim.hurt(level.damageSources().mobAttack(aura), 4);
        // The heal equals damage times the multiplier; with a multiplier of 0.5, a 4-damage hit
        // takes the skeleton from 10 to 12.
        assertEquals(10 + 4 * multiplier, aura.getHealth(), 1e-4);

        SkeletonKingEntity king = spawn(ModEntities.SKELETON_KING.get(), 0.5, 5.5);
        // Sixty percent of max health is above half, so only the plain multiplier applies.
        king.setHealth(king.getMaxHealth() * 0.6F);
        victim.invulnerableTime = 0;
        victim.hurt(level.damageSources().mobAttack(king), 4);
        assertEquals(king.getMaxHealth() * 0.6F + 4 * multiplier, king.getHealth(), 1e-3, "above half health");
        king.setHealth(king.getMaxHealth() * 0.4F);
        victim.invulnerableTime = 0;
        victim.hurt(level.damageSources().mobAttack(king), 4);
        // Below half health the heal is damage × multiplier × enraged factor.
        assertEquals(king.getMaxHealth() * 0.4F + 4 * multiplier * enraged, king.getHealth(), 1e-3, "below half health");
        host.server.getPlayerList().remove(victim);
    }

    @Test
    void smiteIsResistedInMeleeButNotByArrowsAndTheAuraCutsHits() {
        double resistance = RemainsCaveConfig.COMMON.warriorSmiteResistance.get();
        ServerPlayer paladin = player("paladin", 200.5, 0.5);
        ItemStack hatchet = new ItemStack(ModItems.BONE_HATCHET.get());
        // Smite III, which in the game adds 2.5 per level, 7.5 in all against undead.
        hatchet.enchant(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(Enchantments.SMITE).orElseThrow(), 3);
        paladin.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, hatchet);
        float base = (float) paladin.getAttributeValue(Attributes.ATTACK_DAMAGE);

        SkeletonWarriorEntity warrior = spawn(ModEntities.SKELETON_WARRIOR.get(), 202.5, 0.5);
        float before = warrior.getHealth();
        paladin.attack(warrior);
        // Only the smite bonus is cut by the resistance. With a resistance of 0.4, the hit deals
        // base + 4.5.
        assertEquals(base + 7.5 * (1 - resistance), before - warrior.getHealth(), 1e-3);
        SkeletonWarriorEntity armoured = spawn(ModEntities.SKELETON_WARRIOR.get(), 198.5, 0.5);
        // The listener halves damage for the armoured warrior only, at HIGH priority.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, LivingDamageEvent.Pre.class, e -> {
            if (e.getEntity() == armoured) e.setNewDamage(e.getNewDamage() / 2); // armour taking half, as the game's does before this event
        });
        paladin.attack(armoured);
        // The armoured warrior's loss is half the melee total, so the armour's share is kept
        // rather than recomputed.
        assertEquals((base + 7.5 * (1 - resistance)) / 2, armoured.getMaxHealth() - armoured.getHealth(), 1e-3, "armour's share stays taken");

        warrior.invulnerableTime = 0;
        before = warrior.getHealth();
        Arrow arrow = new Arrow(level, paladin, new ItemStack(Items.ARROW), null);
        warrior.hurt(level.damageSources().arrow(arrow, paladin), 12);
        // A 12-damage arrow removes the full 12, even from a warrior that resists smite.
        assertEquals(12, before - warrior.getHealth(), 1e-3, "an arrow is not reduced");

        warrior.addEffect(new MobEffectInstance(ModEffects.KINGS_AURA, -1, 0, false, false, true));
        warrior.invulnerableTime = 0;
        before = warrior.getHealth();
        warrior.hurt(level.damageSources().generic(), 5);
        // Under the aura, a 5-damage generic hit removes 3, which is 60 percent.
        assertEquals(3, before - warrior.getHealth(), 1e-3, "60% under the aura");
        host.server.getPlayerList().remove(paladin);
    }

    @Test
    void aHitFromATeammateTurnsNoAllyOnIt() {
        SkeletonWarriorEntity hit = spawn(ModEntities.SKELETON_WARRIOR.get(), 500.5, 0.5);
        SkeletonWarriorEntity ally = spawn(ModEntities.SKELETON_WARRIOR.get(), 503.5, 0.5);
        SkeletonArcherEntity archer = spawn(ModEntities.SKELETON_ARCHER.get(), 506.5, 0.5);
        // One tick lets the spawned mobs settle before the hit.
        host.tick();
        hit.hurt(level.damageSources().mobAttack(archer), 1.0F);
        host.tick(2);
        // Two ticks after an archer hits a warrior, neither the ally warrior nor the archer has
        // the archer as its target.
        assertTrue(ally.getTarget() != archer && archer.getTarget() != archer, "the archer's own team leaves it be");
    }

    @Test
    void anAuraArcherFleesATargetCloserThanSixBlocks() {
        // A wide floor gives the archer room to move away.
        TestWorld.floor(level, 370, -30, 430, 30, 65);
        ServerPlayer hunter = player("hunter", 400.5, 0.5);
        SkeletonArcherEntity archer = spawn(ModEntities.SKELETON_ARCHER.get(), 400.5, 3.5);
        archer.addEffect(new MobEffectInstance(ModEffects.KINGS_AURA, -1, 0, false, false, true));
        // The archer starts 3 blocks from the player and must reach more than 6 within 300 ticks.
        assertTrue(tickUntil(() -> archer.distanceTo(hunter) > 6, 300), "fled to " + archer.distanceTo(hunter));
        host.server.getPlayerList().remove(hunter);
    }

    @Test
    void minionsJoiningARoomWithAnActiveEmblemGetTheAura() {
        RoomManager rm = RoomManager.get(level);
        TestWorld.room(level, "stairs", new AABB(600, 60, 0, 610, 70, 10));
        // The staircase room with an active emblem is the source of the aura for itself and for
        // any event room whose parent it is.
        RoomState stairs = rm.getRooms().get("stairs");
        stairs.setStepId("staircase");
        stairs.setEmblemActive(true);
        TestWorld.room(level, "event", new AABB(620, 60, 0, 630, 70, 10));
        RoomState event = rm.getRooms().get("event");
        event.setStepId("event_room_l");
        // The event room gets the aura through its parent staircase id.
        event.setParentStaircaseId("stairs");
        TestWorld.room(level, "plain", new AABB(640, 60, 0, 650, 70, 10));
        rm.getRooms().get("plain").setStepId("corridor");

        assertTrue(spawn(ModEntities.SKELETON_WARRIOR.get(), 605.5, 5.5).hasEffect(ModEffects.KINGS_AURA));
        assertTrue(spawn(ModEntities.SKELETON_ARCHER.get(), 625.5, 5.5).hasEffect(ModEffects.KINGS_AURA), "the event room follows its staircase");
        // A corridor room with no emblem link gives no aura.
        assertFalse(spawn(ModEntities.SKELETON_WARLOCK.get(), 645.5, 5.5).hasEffect(ModEffects.KINGS_AURA));
        stairs.setEmblemActive(false);
        // Turning the staircase's emblem off stops the aura for new spawns in its event room too.
        assertFalse(spawn(ModEntities.SKELETON_WARLOCK.get(), 625.5, 5.5).hasEffect(ModEffects.KINGS_AURA));
    }
}
