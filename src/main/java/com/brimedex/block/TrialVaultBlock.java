/*
 * A horizontally facing vault block whose logic lives in TrialVaultBlockEntity. Using the block is
 * delegated to the entity's use(player). The ticker sends client ticks to clientTick and server
 * ticks to the static serverTick. The state carries FACING and VAULT_STATE, which default to north
 * and inactive. The ROOM or BOSS type is fixed per block instance and read through getType.
 */
package com.brimedex.block;

import com.brimedex.block.entity.TrialVaultBlockEntity;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

/**
 * 挑战奖励宝库：玩家靠近时激活，用对应的钥匙打开后逐个弹出奖励。
 */
public class TrialVaultBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Stored in the block state under the names given by VaultState.getSerializedName, so models
     * and saved states refer to "inactive", "active" and "ejecting".
     */
    public static final EnumProperty<VaultState> VAULT_STATE = EnumProperty.create("vault_state", VaultState.class);

    /**
     * Set once in the constructor; each registered vault block instance carries exactly one type.
     */
    private final TrialVaultType type;

    public TrialVaultBlock(TrialVaultType type) {
        // Hardness and blast resistance are both 50; noOcclusion keeps neighbouring faces visible
        // through the model.
        super(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(50.0F).noOcclusion().sound(SoundType.TRIAL_SPAWNER));
        this.type = type;
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(VAULT_STATE, VaultState.INACTIVE));
    }

    public TrialVaultType getType() {
        return type;
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() { return simpleCodec(properties -> new TrialVaultBlock(type)); }

    @Override
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // The vault faces the placer: a player looking north places it with FACING south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hit) {
        // Returns PASS when the position holds no vault entity, for example before the entity
        // exists.
        if (level.getBlockEntity(pos) instanceof TrialVaultBlockEntity vault) {
            return vault.use(player);
        }
        return InteractionResult.PASS;
    }

    @Nullable @Override public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) { return new TrialVaultBlockEntity(pos, state); }

    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Block entity types other than the vault get no ticker at all.
        if (type != ModBlocks.TRIAL_VAULT_BLOCK_ENTITY.get()) return null;
        return (l, p, s, be) -> {
            // The casts hold because the type check above admits only the vault's block entity
            // type.
            if (l.isClientSide) ((TrialVaultBlockEntity) be).clientTick();
            else TrialVaultBlockEntity.serverTick(l, p, s, (TrialVaultBlockEntity) be);
        };
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, VAULT_STATE); }

    /**
     * The three phases of the vault's state; each serialized name is the lower-case form used in
     * the block state.
     */
    public enum VaultState implements StringRepresentable {
        INACTIVE("inactive"),
        ACTIVE("active"),
        EJECTING("ejecting");

        private final String name;

        VaultState(String name) {
            this.name = name;
        }

        @Override
        public @NotNull String getSerializedName() {
            return name;
        }
    }
}
