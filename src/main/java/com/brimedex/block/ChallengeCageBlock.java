/*
 * A horizontally facing cage block backed by ChallengeCageBlockEntity, with two extra boolean
 * states: elite, which players toggle, and active, which a scheduled tick clears. On the server,
 * using the block with a crimson crystal in the main hand flips elite, consumes one crystal
 * outside creative mode and shows the new value on the action bar. When a scheduled tick finds the
 * cage active, it plays the trial spawner shutter sound and switches active off.
 */
package com.brimedex.block;

import com.mojang.serialization.MapCodec;
import com.brimedex.block.entity.ChallengeCageBlockEntity;
import com.brimedex.item.ModItems;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

public class ChallengeCageBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Serialised in block states under the name "elite", not the field name.
     */
    public static final BooleanProperty IS_ELITE = BooleanProperty.create("elite");
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ChallengeCageBlock(BlockBehaviour.Properties properties) {
        // These calls run after whatever the caller set, so the cage always ends up unbreakable
        // (strength -1) with blast resistance 1200, no loot and trial spawner sounds, whatever
        // strength was passed in.
        super(properties.strength(-1.0F, 1200.0F).noLootTable().noOcclusion().sound(SoundType.TRIAL_SPAWNER));
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(IS_ELITE, false)
                .setValue(ACTIVE, false));
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return simpleCodec(ChallengeCageBlock::new);
    }

    @Override
    public @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hit) {
        // On the client this returns sidedSuccess(true), which is SUCCESS. A server-side use
        // without a crystal reaches sidedSuccess(false), which is CONSUME. Either way the use
        // counts as handled.
        if (!level.isClientSide) {
            ItemStack held = player.getMainHandItem();
            // 检查手持物品是否为 绯红水晶，是则切换精英状态
            if (held.is(ModItems.CRIMSON_CRYSTAL.get())) {
                // Flips the current value, so two crystal uses return the cage to its earlier
                // elite state.
                boolean newElite = !state.getValue(IS_ELITE);
                // UPDATE_ALL sends block updates to neighbours and clients so the new state is shown.
                level.setBlock(pos, state.setValue(IS_ELITE, newElite), Block.UPDATE_ALL);

                // 消费物品
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
                // The boolean fills the translation's argument, and true sends the message to the
                // action bar rather than to chat.
                player.displayClientMessage(Component.translatable("cage.set_elite", newElite), true);
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Ticks only do something while the cage is active, so an inactive cage ignores any
        // scheduled tick.
        if (state.getValue(ACTIVE)) {
            level.playSound(null, pos, SoundEvents.TRIAL_SPAWNER_CLOSE_SHUTTER, SoundSource.BLOCKS, 1.0F, 1.0F);
            level.setBlock(pos, state.setValue(ACTIVE, false), Block.UPDATE_ALL);
        }
    }

    @Nullable @Override public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) { return new ChallengeCageBlockEntity(pos, state); }

    /**
     * Returning no ticker means the block entity is never ticked by the level.
     */
    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) { return null; }
    /**
     * Uses a full-cube outline and collision shape even though the block is registered with
     * noOcclusion.
     */
    @Override public @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) { return Shapes.block(); }
    @Override public @NotNull RenderShape getRenderShape(@NotNull BlockState state) { return RenderShape.MODEL; }
    /**
     * All three properties must be declared here, or the setValue calls in the constructor throw.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, IS_ELITE, ACTIVE); }
}
