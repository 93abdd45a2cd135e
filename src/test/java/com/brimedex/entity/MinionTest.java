/*
 * Checks that each minion type hurts a survival player and that a warlock's rune heals a wounded
 * skeleton. A listener registered once for the class records the source of every damage a player
 * takes. target() clears that record for each new player, so each check sees only hits on the
 * current target. The fights sit 200 blocks apart, each on its own floor.
 */
package com.brimedex.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.entity.projectile.CustomArrowEntity;
import com.brimedex.entity.projectile.RuneEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MinionTest extends HostTest {
    /**
     * Damage sources recorded by the listener, shared across the class's tests.
     */
    static final List<DamageSource> playerHits = new ArrayList<>();

    @BeforeAll
    static void setUp() {
        // The Post event fires after damage is applied, so only hits that landed are recorded.
        NeoForge.EVENT_BUS.addListener((LivingDamageEvent.Post event) -> {
            if (event.getEntity() instanceof ServerPlayer) playerHits.add(event.getSource());
        });
    }

    private static ServerPlayer target(String name, double x, double z) {
        // A floor of 41 by 41 blocks around the target, placed before the player joins.
        TestWorld.floor(level, (int) x - 20, (int) z - 20, (int) x + 20, (int) z + 20, 65);
        ServerPlayer player = host.addPlayer(name, x, 65, z, GameType.SURVIVAL);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        player.setHealth(1000);
        // Clearing here keeps hits on earlier players out of the next check.
        playerHits.clear();
        return player;
    }

    @Test
    void theMinionsFightThePlayer() {
        ServerPlayer first = target("first", 0.5, 0.5);
        SkeletonWarriorEntity warrior = spawn(ModEntities.SKELETON_WARRIOR.get(), 2.0, 0.5);
        assertTrue(tickUntil(() -> first.getHealth() < 1000, 300), "the warrior's swing lands");
        // A melee hit has the warrior itself as its direct entity.
        assertTrue(playerHits.stream().anyMatch(s -> s.getDirectEntity() == warrior));
        // The warrior is discarded so it can't follow into the next fight.
        warrior.discard();
        host.server.getPlayerList().remove(first);

        ServerPlayer second = target("second", 200.5, 0.5);
        spawn(ModEntities.SKELETON_ARCHER.get(), 200.5, 10.5);
        assertTrue(tickUntil(() -> second.getHealth() < 1000, 300), "the archer's arrow lands");
        // The archer's hit arrives through its custom arrow.
        assertTrue(playerHits.stream().anyMatch(s -> s.getDirectEntity() instanceof CustomArrowEntity));
        host.server.getPlayerList().remove(second);

        ServerPlayer third = target("third", 400.5, 0.5);
        SkeletonWarlockEntity warlock = spawn(ModEntities.SKELETON_WARLOCK.get(), 400.5, 8.5);
        // A rune must appear within 2 blocks of the player's block.
        assertTrue(tickUntil(() -> !level.getEntitiesOfClass(RuneEntity.class, new AABB(third.blockPosition()).inflate(2)).isEmpty(), 300), "a rune under the player");
        host.tick(40);
        // Forty more ticks must bring at least two hits whose attacker is the warlock.
        assertTrue(playerHits.stream().filter(s -> s.getEntity() == warlock).count() >= 2, "hurt on its pulses");
        host.server.getPlayerList().remove(third);

        TestWorld.floor(level, 580, -20, 620, 20, 65);
        SkeletonWarriorEntity wounded = spawn(ModEntities.SKELETON_WARRIOR.get(), 600.5, 0.5);
        wounded.setHealth(10);
        spawn(ModEntities.SKELETON_WARLOCK.get(), 600.5, 6.5);
        // With no player present, a warlock 6 blocks away must raise the skeleton above 10 health
        // within 300 ticks.
        assertTrue(tickUntil(() -> wounded.getHealth() > 10, 300), "a rune heals the wounded skeleton");
    }
}
