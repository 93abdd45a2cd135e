package com.brimedex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimedex.HostTest;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonWarriorEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class CrimsonBondTest extends HostTest {
    /** A survival player with the Crimson Bond in hand and the given health, beside a fresh warrior. */
    private static SkeletonWarriorEntity duel(ServerPlayer player, float health) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CRIMSON_BOND.get()));
        // Health is set after this tick so the hit starts from exactly the given value.
        host.tick();
        player.setHealth(health);
        return spawn(ModEntities.SKELETON_WARRIOR.get(), player.getX() + 2, player.getZ());
    }

    @Test
    void aHitCostsATenthOfMaxHealthAndHealsAQuarterOfTheDamage() {
        ServerPlayer player = host.addPlayer("bonded", 0.5, 65, 0.5, GameType.SURVIVAL);
        SkeletonWarriorEntity warrior = duel(player, 10);
        float before = warrior.getHealth();
        player.attack(warrior);
        float dealt = before - warrior.getHealth();
        // With the player's default 20 max health and, say, 4 dealt, the expected health is 10 +
        // 0.5 - 2 + 1 = 9.5.
        assertTrue(dealt > 0);
        // The self-hit is itself a hit with the Bond in hand, so it heals a quarter of its own 2 first.
        assertEquals(10 + 0.25F * 2 - 0.1F * player.getMaxHealth() + 0.25F * dealt, player.getHealth(), 1e-4);
    }

    @Test
    void aSelfHitThatKillsHealsNothing() {
        // Placed apart from the other test's player and warrior.
        ServerPlayer player = host.addPlayer("doomed", 100.5, 65, 0.5, GameType.SURVIVAL);
        // At 1 health the self-hit of 2 kills before any healing can happen.
        SkeletonWarriorEntity warrior = duel(player, 1);
        player.attack(warrior);
        assertTrue(warrior.getHealth() < warrior.getMaxHealth());
        assertTrue(player.isDeadOrDying());
        assertEquals(0, player.getHealth());
    }
}
