package com.brimedex;

import java.util.List;

import com.brimedex.dungeon.room.RoomManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Builds rooms in a level as dungeon generation leaves them, and acts as a player would. */
public final class TestWorld {
    private TestWorld() {
    }

    /** A dirt floor at y - 1 from (x0, z0) to (x1, z1). */
    public static void floor(ServerLevel level, int x0, int z0, int x1, int z1, int y) {
        for (int x = x0; x <= x1; x++) {
            // Flag 3 notifies neighbours and sends the change to clients.
            for (int z = z0; z <= z1; z++) level.setBlock(new BlockPos(x, y - 1, z), Blocks.DIRT.defaultBlockState(), 3);
        }
    }

    /** Registers a room with its protection area. */
    public static void room(ServerLevel level, String roomId, AABB area) {
        RoomManager.get(level).getOrCreateRoom(roomId).setProtectionArea(area);
    }

    /** Places a block and loads its block entity with the room id, as the generator's placer does. */
    public static BlockEntity place(ServerLevel level, BlockPos pos, BlockState state, String roomId) {
        level.setBlock(pos, state, 3);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // A null room id places a plain block. Blocks without a block entity are skipped.
        if (blockEntity != null && roomId != null) {
            CompoundTag tag = new CompoundTag();
            tag.putString("RoomId", roomId);
            // Only RoomId is set; every other field takes its load default.
            blockEntity.loadWithComponents(tag, level.registryAccess());
        }
        return blockEntity;
    }

    /** The player uses the block at pos with the main hand, hitting its top face. */
    public static InteractionResult use(ServerPlayer player, BlockPos pos) { return use(player, pos, Direction.UP); }

    public static InteractionResult use(ServerPlayer player, BlockPos pos, Direction face) {
        // Goes through the game mode, so game mode rules and item use apply as for a real click.
        // The hit is at the block's centre.
        return player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** The living mobs the challenge of a room spawned. */
    public static List<LivingEntity> challengeMobs(ServerLevel level, String roomId) {
        // Only finds mobs within 1000 blocks horizontally of the origin and between y -100 and
        // 400.
        return level.getEntitiesOfClass(LivingEntity.class, new AABB(-1000, -100, -1000, 1000, 400, 1000),
                e -> e.isAlive() && e.getPersistentData().getString("RoomId").equals(roomId));
    }

    /** Hurts the entity with more than it can take. */
    public static void kill(LivingEntity entity) {
        // Cleared so the hit is not ignored after recent damage.
        entity.invulnerableTime = 0;
        // 10000 is far above any mob's health here, the king's included.
        entity.hurt(entity.level().damageSources().generic(), 10000.0F);
    }
}
