/*
 * Altar block that starts a wave challenge for the room it belongs to. Its block state holds the
 * challenge type plus ACTIVE and OPEN flags, while its ChallengeAltarBlockEntity holds the room
 * id, a preset type and a cooldown. On the server, using it while sneaking cycles the type; using
 * it otherwise asks ChallengeManager to start that room's challenge when all conditions hold.
 * Ticking is handed to the entity's separate client and server tick methods.
 */
package com.brimedex.block;

import com.brimedex.block.entity.ChallengeAltarBlockEntity;
import com.brimedex.dungeon.tomb.ChallengeManager;
import com.brimedex.dungeon.tomb.ChallengeType;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

/**
 * 挑战祭坛：使用时开启所在房间的波次挑战；创造模式下潜行使用时切换祭坛的挑战类型。
 */
public class ChallengeAltarBlock extends Block implements EntityBlock {
    public static final EnumProperty<ChallengeType> TYPE = EnumProperty.create("type", ChallengeType.class);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    /**
     * While OPEN is true, a plain use starts no challenge.
     */
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public ChallengeAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A fresh altar is NONE, inactive and closed, so it starts nothing until a type is chosen.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(TYPE, ChallengeType.NONE)
                .setValue(ACTIVE, false)
                .setValue(OPEN, false));
    }

    @Override
    public @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hit) {
        // All changes happen on the server and only if the block entity is an altar; the client
        // just returns the sided success result.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ChallengeAltarBlockEntity altar) {
            ChallengeType type = state.getValue(TYPE);
            if (player.isShiftKeyDown()) {
                // 潜行使用：切换到下一个挑战类型，并记为祭坛的预设类型
                ChallengeType next = ChallengeType.values()[(type.ordinal() + 1) % ChallengeType.values().length];
                level.setBlock(pos, state.setValue(TYPE, next), Block.UPDATE_ALL);
                // The entity stores the new type as well as the block state.
                altar.setPresetType(next);
                return InteractionResult.SUCCESS;
            }
            String roomId = altar.getRoomId();
            ChallengeManager manager = ChallengeManager.get(level);
            // Starts only if the altar has a room, a type other than NONE, no running challenge in
            // that room, no cooldown and OPEN false. Otherwise the use is accepted without effect.
            if (!roomId.isEmpty() && type != ChallengeType.NONE && !manager.isChallengeActive(roomId)
                    && !altar.isOnCooldown() && !state.getValue(OPEN)) {
                // This branch only runs off the client, where the level is the ServerLevel that
                // startChallenge takes.
                manager.startChallenge(roomId, pos, type, (ServerLevel) level);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Nullable @Override public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) { return new ChallengeAltarBlockEntity(pos, state); }

    @SuppressWarnings("unchecked")
    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Any other block entity type gets no ticker.
        if (type != ModBlocks.CHALLENGE_ALTAR_BE.get()) return null;
        BlockEntityTicker<ChallengeAltarBlockEntity> ticker = level.isClientSide
                ? ChallengeAltarBlockEntity::clientTick : ChallengeAltarBlockEntity::serverTick;
        return (BlockEntityTicker<T>) ticker;
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(TYPE, ACTIVE, OPEN); }
}
