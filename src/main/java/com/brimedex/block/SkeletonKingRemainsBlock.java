/*
 * Indestructible block that faces its placer and hands all behaviour to
 * SkeletonKingRemainsBlockEntity. Using an item on it passes the player and stack to the entity's
 * use method, whose result decides whether the interaction is consumed. The entity ticks on both
 * sides, and a block entity renderer draws it.
 */
package com.brimedex.block;

import com.brimedex.block.entity.SkeletonKingRemainsBlockEntity;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

/**
 * 骷髅王遗骸：对其使用绯红水晶可让骷髅王复活。
 */
public class SkeletonKingRemainsBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public SkeletonKingRemainsBlock() {
        // Hardness -1 makes it unbreakable, and resistance 3600000 keeps explosions from
        // destroying it.
        super(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noOcclusion());
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() { return simpleCodec(properties -> new SkeletonKingRemainsBlock()); }

    @Override
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // Faces back toward the placer: a player looking north places it facing south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public @NotNull ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                                    @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hit) {
        // Runs on both sides; only a true result from the entity consumes the click. Otherwise the
        // game goes on to the block's no-item use.
        if (level.getBlockEntity(pos) instanceof SkeletonKingRemainsBlockEntity remains && remains.use(player, stack)) {
            return ItemInteractionResult.SUCCESS;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Nullable @Override public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) { return new SkeletonKingRemainsBlockEntity(pos, state); }

    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        if (type != ModBlocks.SKELETON_KING_REMAINS_BLOCK_ENTITY.get()) return null;
        // The side is checked on each tick from the level; the cast holds because the type was
        // matched above.
        return (l, p, s, be) -> {
            if (l.isClientSide) ((SkeletonKingRemainsBlockEntity) be).clientTick();
            else ((SkeletonKingRemainsBlockEntity) be).serverTick();
        };
    }

    /**
     * ENTITYBLOCK_ANIMATED draws no block model, leaving the block entity renderer to draw it.
     */
    @Override public @NotNull RenderShape getRenderShape(@NotNull BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
}
