/*
 * Core block of a tomb door. Its facing and five boolean properties (OPEN, LOCKED, ONE_WAY,
 * ROOM_CONTROLLED, COLLISION_ENABLED) live in the block state, while the room id and the door's
 * logic live in TombDoorBlockEntity. A use goes to the entity's onUse, which decides the result.
 * Collision depends only on COLLISION_ENABLED. When the block is replaced by a different block on
 * the server, the door is removed from its room in RoomManager.
 */
package com.brimedex.block;

import com.brimedex.block.entity.TombDoorBlockEntity;
import com.brimedex.dungeon.room.RoomManager;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

/**
 * 墓门核心：开关、上锁与单向状态都在方块状态上，开关动画与计时由方块实体负责。
 */
public class TombDoorCoreBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final BooleanProperty LOCKED = BooleanProperty.create("locked");
    public static final BooleanProperty ONE_WAY = BooleanProperty.create("one_way");
    public static final BooleanProperty ROOM_CONTROLLED = BooleanProperty.create("room_controlled");
    public static final BooleanProperty COLLISION_ENABLED = BooleanProperty.create("collision_enabled");

    public TombDoorCoreBlock() {
        super(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noOcclusion());
        // A placed door starts closed, unlocked, two-way, not room controlled and solid.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(OPEN, false)
                .setValue(LOCKED, false)
                .setValue(ONE_WAY, false)
                .setValue(ROOM_CONTROLLED, false)
                .setValue(COLLISION_ENABLED, true));
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() { return simpleCodec(properties -> new TombDoorCoreBlock()); }

    @Override
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hit) {
        // Called on both sides; without a matching block entity, the use passes.
        if (level.getBlockEntity(pos) instanceof TombDoorBlockEntity door) {
            return door.onUse(state, player, hit);
        }
        return InteractionResult.PASS;
    }

    @Override
    public @NotNull VoxelShape getCollisionShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        // A full cube while enabled and nothing while disabled; OPEN has no effect on the shape.
        return state.getValue(COLLISION_ENABLED) ? Shapes.block() : Shapes.empty();
    }

    @Override
    public void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        // 房间 ID 只在方块实体上，必须在方块实体被移除之前读取
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof TombDoorBlockEntity door && !door.getRoomId().isEmpty()) {
            RoomManager.get(level).unregisterDoor(door.getRoomId(), pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Nullable @Override public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) { return new TombDoorBlockEntity(pos, state); }

    @SuppressWarnings("unchecked")
    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // The cast through TombDoorBlockEntity's ticker type lets the method reference compile;
        // the same tick method runs on both sides.
        return type == ModBlocks.TOMB_DOOR_BLOCK_ENTITY.get() ? (BlockEntityTicker<T>) (BlockEntityTicker<TombDoorBlockEntity>) TombDoorBlockEntity::tick : null;
    }

    /**
     * No block model is drawn; the block entity renderer draws the door.
     */
    @Override public @NotNull RenderShape getRenderShape(@NotNull BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property the constructor's default state sets must be declared here, or setting it
        // there would fail.
        builder.add(FACING, OPEN, LOCKED, ONE_WAY, ROOM_CONTROLLED, COLLISION_ENABLED);
    }
}
