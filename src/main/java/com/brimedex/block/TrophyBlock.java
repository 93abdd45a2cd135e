/*
 * Places like a head. On a wall, FACING takes the clicked side and ROTATION stays 0. On a floor or
 * ceiling, FACING is UP and a 16-step ROTATION comes from the placer's yaw. rotate keeps this
 * split, turning ROTATION for standing trophies and FACING for wall ones. Drawing is left to the
 * TrophyBlockEntity.
 */
package com.brimedex.block;

import com.brimedex.block.entity.TrophyBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.jetbrains.annotations.NotNull;

/**
 * 战利品方块：像头颅一样放置——放在地面上朝上并按放置者的朝向旋转（每级 22.5 度），放在墙上则朝向被点击的面。
 */
public class TrophyBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = DirectionalBlock.FACING;
    /**
     * Only meaningful while FACING is UP; wall-mounted trophies keep the default 0.
     */
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 15);

    public TrophyBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.UP).setValue(ROTATION, 0));
    }

    @Override
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Clicking the east side of a block yields FACING east. Clicking a top or bottom face
        // falls through to the standing case.
        if (face.getAxis().isHorizontal()) {
            return this.defaultBlockState().setValue(FACING, face);
        }
        // 16 段旋转：玩家背对的方向为 0，每 22.5 度一段
        int rotation = Math.floorMod(Math.round((context.getRotation() + 180.0F) / 22.5F), 16);
        return this.defaultBlockState().setValue(FACING, Direction.UP).setValue(ROTATION, rotation);
    }

    @Override
    public @NotNull BlockState rotate(@NotNull BlockState state, @NotNull Rotation rotation) {
        Direction facing = state.getValue(FACING);
        // For standing trophies, Rotation.rotate shifts the 16-step value by quarter turns;
        // CLOCKWISE_90, for example, adds 4 modulo 16. Wall trophies rotate their facing instead.
        return facing == Direction.UP
                ? state.setValue(ROTATION, rotation.rotate(state.getValue(ROTATION), 16))
                : state.setValue(FACING, rotation.rotate(facing));
    }

    @Nullable @Override public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) { return new TrophyBlockEntity(pos, state); }

    /**
     * ENTITYBLOCK_ANIMATED means no baked model is drawn; the block entity's renderer draws the
     * trophy.
     */
    @Override public @NotNull RenderShape getRenderShape(@NotNull BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, ROTATION); }
}
