/*
 * Indestructible block that faces its placer and has no use action of its own. Everything it does
 * comes from SkeletonKingSummonBlockEntity, which ticks separately on client and server and
 * watches the area in front of the block. A block entity renderer draws it.
 */
package com.brimedex.block;

import com.brimedex.block.entity.SkeletonKingSummonBlockEntity;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.material.MapColor;

import org.jetbrains.annotations.NotNull;

/**
 * 骷髅王召唤点：方块实体检测到玩家进入前方区域后复活骷髅王。
 */
public class SkeletonKingSummonBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public SkeletonKingSummonBlock() {
        super(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noOcclusion());
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() { return simpleCodec(properties -> new SkeletonKingSummonBlock()); }

    @Override
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // Faces back toward the placer, so the area it watches lies on the placer's side.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable @Override public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) { return new SkeletonKingSummonBlockEntity(pos, state); }

    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Any other block entity type gets no ticker.
        if (type != ModBlocks.SKELETON_KING_SUMMON_BLOCK_ENTITY.get()) return null;
        // The side is chosen from the level on each tick; the casts hold because the type matched
        // above.
        return (l, p, s, be) -> {
            if (l.isClientSide) ((SkeletonKingSummonBlockEntity) be).clientTick();
            else ((SkeletonKingSummonBlockEntity) be).serverTick();
        };
    }

    @Override public @NotNull RenderShape getRenderShape(@NotNull BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
}
