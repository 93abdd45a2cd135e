/*
 * Tests a vault block entity through its cycle: a room vault wakes when a survival player is near,
 * takes one crystal, ejects three rewards 21 ticks apart, then goes inactive and answers with a
 * cooldown message. A boss vault refuses a crystal, takes a stately key and ejects four. Each test
 * also saves the block entity to a tag and loads it into a fresh one, which shows that the
 * cooldown and the ejecting progress carry over. Rewards are counted as item entities near the
 * vault.
 */
package com.brimedex.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.block.entity.TrialVaultBlockEntity;
import com.brimedex.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class TrialVaultTest extends HostTest {
    /**
     * The phase is read from the block state property, not from the block entity.
     */
    private static TrialVaultBlock.VaultState state(BlockPos pos) {
        return level.getBlockState(pos).getValue(TrialVaultBlock.VAULT_STATE);
    }

    private static int itemsAround(BlockPos pos) {
        // The vault's block box is grown by 8 on every side, so ejected items that land a few
        // blocks away still count. The two tests are 100 blocks apart, so their items never mix.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(8)).size();
    }

    @Test
    void aRoomVaultTakesACrystalEjectsItsRewardsAndCoolsDown() {
        BlockPos pos = new BlockPos(0, 65, 0);
        TestWorld.floor(level, -5, -5, 5, 5, 65);
        TestWorld.place(level, pos, ModBlocks.ROOM_VAULT.get().defaultBlockState(), null);
        ServerPlayer player = host.addPlayer("looter", 0.5, 65, 2.5, GameType.SURVIVAL);
        // Eleven ticks after the player arrives beside it, the vault has switched to ACTIVE.
        host.tick(11);
        assertEquals(TrialVaultBlock.VaultState.ACTIVE, state(pos));

        ItemStack crystals = new ItemStack(ModItems.CRIMSON_CRYSTAL.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, crystals);
        TestWorld.use(player, pos);
        // Of the two crystals held, exactly one is taken.
        assertEquals(1, crystals.getCount());
        List<Integer> ejectedAt = new ArrayList<>();
        // Each tick where the item count rises is recorded. 200 ticks leave room for three
        // ejections, since the last comes 42 ticks after the first.
        for (int t = 0; t < 200; t++) {
            int before = itemsAround(pos);
            host.tick();
            if (itemsAround(pos) > before) ejectedAt.add(t);
        }
        assertEquals(3, ejectedAt.size(), "the room reward's three rolls");
        // About a second apart: the 20-tick delay runs out, and the next item leaves on the tick after.
        assertEquals(21, ejectedAt.get(1) - ejectedAt.get(0));
        assertEquals(21, ejectedAt.get(2) - ejectedAt.get(1));
        assertEquals(TrialVaultBlock.VaultState.INACTIVE, state(pos));

        // A use during the cooldown only shows a message and takes no crystal, so the count stays
        // at 1.
        TestWorld.use(player, pos);
        assertEquals("vault.cooldown", player.shownMessages.getLast().getString());
        assertEquals(1, crystals.getCount());

        // Saved and loaded back during the cooldown, the vault still counts it down.
        CompoundTag saved = level.getBlockEntity(pos).saveWithoutMetadata(level.registryAccess());
        // Removing the block drops its block entity, so the placement below builds a new one, and
        // that one is filled from the saved tag.
        level.removeBlock(pos, false);
        TestWorld.place(level, pos, ModBlocks.ROOM_VAULT.get().defaultBlockState(), null).loadWithComponents(saved, level.registryAccess());
        player.shownMessages.clear();
        TestWorld.use(player, pos);
        // The list is cleared first, so exactly one cooldown message shows the reloaded vault
        // still refuses.
        assertEquals(List.of("vault.cooldown"), player.shownMessages.stream().map(Component::getString).toList());
    }

    @Test
    void aBossVaultOpensOnlyWithTheStatelyKey() {
        BlockPos pos = new BlockPos(100, 65, 0);
        TestWorld.floor(level, 95, -5, 105, 5, 65);
        TestWorld.place(level, pos, ModBlocks.BOSS_VAULT.get().defaultBlockState(), null);
        ServerPlayer player = host.addPlayer("heir", 100.5, 65, 2.5, GameType.SURVIVAL);
        ItemStack crystal = new ItemStack(ModItems.CRIMSON_CRYSTAL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, crystal);
        // A crystal on the boss vault gives the stately-key message and is left in the hand.
        TestWorld.use(player, pos);
        assertEquals("vault.need_stately_key", player.shownMessages.getLast().getString());
        assertEquals(1, crystal.getCount());

        ItemStack key = new ItemStack(ModItems.STATELY_KEY.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, key);
        TestWorld.use(player, pos);
        // The key is taken, which empties the one-item stack.
        assertTrue(key.isEmpty());
        host.tick(40);
        // After 40 ticks exactly one of the rewards is out.
        assertEquals(1, itemsAround(pos));

        // Saved and loaded back while ejecting, the vault ejects the rest of its four rolls and closes.
        CompoundTag saved = level.getBlockEntity(pos).saveWithoutMetadata(level.registryAccess());
        // Only the block entity is swapped here, and the block state stays. The new entity is
        // built for the current state and loaded before it is set into the level.
        level.removeBlockEntity(pos);
        TrialVaultBlockEntity loaded = new TrialVaultBlockEntity(pos, level.getBlockState(pos));
        loaded.loadWithComponents(saved, level.registryAccess());
        level.setBlockEntity(loaded);
        // A further 100 ticks let the reloaded entity eject the remaining three, for four in all,
        // and return the state to INACTIVE.
        host.tick(100);
        assertEquals(4, itemsAround(pos));
        assertEquals(TrialVaultBlock.VaultState.INACTIVE, state(pos));
    }
}
