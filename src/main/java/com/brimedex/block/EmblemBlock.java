/*
 * Block that flips its ACTIVE state on every use and passes the new value to its
 * EmblemBlockEntity, which updates the room's emblem. All of this happens on the server only. A
 * placed emblem starts inactive.
 */
package com.brimedex.block;

import com.brimedex.block.entity.EmblemBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

/**
 * 徽记方块：使用时切换激活状态，并交给方块实体更新所在房间的徽记。
 */
public class EmblemBlock extends Block implements EntityBlock {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public EmblemBlock() {
        // A non-occluding stone block; strength(1.0f) sets both hardness and blast resistance to
        // 1.
        super(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.0f).noOcclusion());
        this.registerDefaultState(this.stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    public @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hit) {
        if (!level.isClientSide) {
            // The new value is taken from the state before the write, so two uses in a row return
            // it to where it started.
            boolean newActive = !state.getValue(ACTIVE);
            level.setBlock(pos, state.setValue(ACTIVE, newActive), Block.UPDATE_ALL);
            // The entity is notified after setBlock, so the level already holds the new state when
            // onStateChanged runs.
            if (level.getBlockEntity(pos) instanceof EmblemBlockEntity emblem) {
                emblem.onStateChanged(newActive);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Nullable @Override public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) { return new EmblemBlockEntity(pos, state); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(ACTIVE); }
}
