/*
 * Checks the Tomb Quiver held in the off hand as the arrow source for bows. The fire helper starts
 * drawing the main-hand bow, waits a full draw and releases. It returns the arrow entity that
 * appeared, found by comparing the live arrows before and after the release. quiverOf fills the
 * first of three slots, and firstArrowCount reads that slot back to show which shots took arrows.
 * Other checks cover wear on quiver and bow, Infinity paid in quiver durability, speed by bow and
 * arrow, and an archer's arrow passing its team.
 */
package com.brimedex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.brimedex.HostTest;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonArcherEntity;
import com.brimedex.entity.SkeletonWarriorEntity;
import com.brimedex.entity.projectile.CustomArrowEntity;
import com.brimedex.item.component.QuiverContent;
import com.brimedex.item.menu.QuiverMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class QuiverTest extends HostTest {
    private static List<AbstractArrow> arrows() {
        // Arrows in a wide box that are not yet removed.
        return level.getEntitiesOfClass(AbstractArrow.class, new AABB(-1000, -100, -1000, 1000, 400, 1000), e -> !e.isRemoved());
    }

    /** Draws the main-hand bow fully and lets go; the arrow shot, or null. */
    private static AbstractArrow fire(ServerPlayer player) {
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // 20 ticks of drawing is a full draw for a vanilla bow.
        host.tick(20);
        // The snapshot is taken just before the release, so only the arrow it shoots is new. If
        // nothing new appears the result is null.
        List<AbstractArrow> before = arrows();
        player.releaseUsingItem();
        List<AbstractArrow> shot = arrows().stream().filter(e -> !before.contains(e)).toList();
        return shot.isEmpty() ? null : shot.getFirst();
    }

    private static ServerPlayer bowman(String name, double x, ItemStack bow, ItemStack quiver) {
        ServerPlayer player = host.addPlayer(name, x, 65, 0.5, GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        player.setItemInHand(InteractionHand.OFF_HAND, quiver);
        return player;
    }

    private static ItemStack quiverOf(ItemStack arrows) {
        ItemStack quiver = new ItemStack(ModItems.TOMB_QUIVER.get());
        // The quiver's content is exactly three slots, with the given arrows in the first.
        quiver.set(ModDataComponents.QUIVER_CONTENT.get(), new QuiverContent(List.of(arrows, ItemStack.EMPTY, ItemStack.EMPTY)));
        return quiver;
    }

    private static int firstArrowCount(ItemStack quiver) {
        // Reads only the first slot and assumes the component is set.
        return quiver.get(ModDataComponents.QUIVER_CONTENT.get()).arrows().getFirst().getCount();
    }

    @Test
    void arrowsMovedIntoTheQuiverAreShotFromIt() {
        ServerPlayer player = host.addPlayer("fletcher", 0.5, 65, 0.5, GameType.SURVIVAL);
        ItemStack quiver = new ItemStack(ModItems.TOMB_QUIVER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, quiver);
        player.getInventory().setItem(9, new ItemStack(Items.ARROW, 5));
        player.gameMode.useItem(player, level, quiver, InteractionHand.MAIN_HAND);
        QuiverMenu menu = assertInstanceOf(QuiverMenu.class, player.containerMenu);
        // Menu index 3 is the first after the quiver's three slots; the check below shows it is
        // inventory slot 9.
        menu.quickMoveStack(player, 3);
        assertEquals(5, firstArrowCount(quiver));
        assertTrue(player.getInventory().getItem(9).isEmpty());

        ItemStack bow = new ItemStack(Items.BOW);
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        player.setItemInHand(InteractionHand.OFF_HAND, quiver);
        host.tick();
        assertNotNull(fire(player));
        // One shot takes one arrow and wears both the quiver and the bow by 1.
        assertEquals(4, firstArrowCount(quiver));
        assertEquals(1, quiver.getDamageValue());
        assertEquals(1, bow.getDamageValue());
    }

    @Test
    void infinityCostsTheQuiverDurabilityInsteadOfArrows() {
        ItemStack bow = new ItemStack(Items.BOW);
        bow.enchant(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(Enchantments.INFINITY).orElseThrow(), 1);
        ItemStack quiver = quiverOf(new ItemStack(Items.ARROW, 5));
        ServerPlayer player = bowman("endless", 100.5, bow, quiver);
        assertNotNull(fire(player));
        assertEquals(5, firstArrowCount(quiver));
        // With Infinity the arrow count stays at 5 and the quiver pays 1 durability instead.
        assertEquals(1, quiver.getDamageValue(), "a vanilla arrow costs 1");

        quiver.set(ModDataComponents.QUIVER_CONTENT.get(), new QuiverContent(List.of(new ItemStack(ModItems.TOMB_ARROW.get(), 5), ItemStack.EMPTY, ItemStack.EMPTY)));
        assertNotNull(fire(player));
        assertEquals(5, firstArrowCount(quiver));
        // A tomb arrow costs 2 durability, so the total wear goes from 1 to 1 + 2 = 3.
        assertEquals(3, quiver.getDamageValue(), "a tomb arrow costs 2");

        // This leaves 1 point of durability, less than the 2 a tomb arrow needs. The shot then
        // fails, and neither the quiver nor the bow is worn.
        quiver.setDamageValue(quiver.getMaxDamage() - 1);
        int bowDamage = bow.getDamageValue();
        assertNull(fire(player), "too worn to pay for a tomb arrow");
        assertEquals(quiver.getMaxDamage() - 1, quiver.getDamageValue());
        assertEquals(bowDamage, bow.getDamageValue());
    }

    @Test
    void aTombArrowKeepsFullSpeedOnlyFromTheTombBow() {
        ServerPlayer tomb = bowman("tombshot", 200.5, new ItemStack(ModItems.TOMB_BOW.get()), quiverOf(new ItemStack(ModItems.TOMB_ARROW.get(), 5)));
        AbstractArrow fast = fire(tomb);
        assertInstanceOf(CustomArrowEntity.class, fast);
        // 3.0 blocks per tick is the full-draw speed. From a plain bow the tomb arrow leaves at
        // 2.4, four fifths of that.
        assertEquals(3.0, fast.getDeltaMovement().length(), 0.1);

        ServerPlayer plain = bowman("plainshot", 300.5, new ItemStack(Items.BOW), quiverOf(new ItemStack(ModItems.TOMB_ARROW.get(), 5)));
        assertEquals(2.4, fire(plain).getDeltaMovement().length(), 0.1);
    }

    @Test
    void anArchersTombArrowPassesThroughItsTeam() {
        SkeletonArcherEntity archer = spawn(ModEntities.SKELETON_ARCHER.get(), 400.5, 0.5);
        SkeletonWarriorEntity warrior = spawn(ModEntities.SKELETON_WARRIOR.get(), 400.5, 3.5);
        host.tick();

        // The archer is the arrow's owner, and its team decides what the arrow passes through.
        CustomArrowEntity arrow = new CustomArrowEntity(level, archer, new ItemStack(ModItems.TOMB_ARROW.get()), null, 5.0);
        arrow.setPos(400.5, 66, 0.5);
        // At 2 blocks per tick along +z, 4 ticks carry the arrow about 8 blocks, past the warrior
        // 3 blocks away.
        arrow.shoot(0, 0, 1, 2.0F, 0);
        level.addFreshEntity(arrow);
        host.tick(4);
        assertEquals(warrior.getMaxHealth(), warrior.getHealth());
        assertTrue(arrow.getZ() > warrior.getZ() + 1, "went on through to z " + arrow.getZ());
    }
}
