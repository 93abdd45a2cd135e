/*
 * Fills the frame around a door core as an invisible, unbreakable block that hands its behaviour
 * to that core. findCore scans the 5×5 columns from the part's own layer down three layers and
 * returns the first TombDoorCoreBlock it meets. useWithoutItem replays the click on the core's
 * state, with the hit retargeted to the core's position. getCollisionShape follows the core's
 * COLLISION_ENABLED value. With no core in range, use passes and the part stays a solid full
 * block.
 */
package com.brimedex.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

/**
 * 墓门部件：填充门框（核心周围 x/z -2..+2、y 0..3），自身不渲染；使用交给所属核心，碰撞跟随核心。
 */
public class TombDoorPartBlock extends Block {
    public TombDoorPartBlock() {
        // A destroy time of -1 makes the part unbreakable by mining, and the huge resistance keeps
        // explosions from removing it; noOcclusion lets neighbours render through a block that
        // draws nothing.
        super(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noOcclusion());
    }

    /**
     * 在门框范围内查找所属的墓门核心（核心位于部件下方 0..3 格、水平 ±2 格），没有则返回 null。
     */
    @Nullable
    private static BlockPos findCore(BlockGetter level, BlockPos pos) {
        // Layers are scanned from dy = 0 downward, then dx and dz from -2, and the first match
        // wins, so the nearest layer is preferred. For example, a part at (10, 66, 10) with a core
        // at (9, 64, 11) is found at dy = 2, dx = -1, dz = 1.
        for (int dy = 0; dy <= 3; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos candidate = pos.offset(dx, -dy, dz);
                    if (level.getBlockState(candidate).getBlock() instanceof TombDoorCoreBlock) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hit) {
        BlockPos core = findCore(level, pos);
        if (core == null) return InteractionResult.PASS;
        // The hit location and face are kept, but the block position is replaced with the core's,
        // so the core's own handler acts on its own position.
        return level.getBlockState(core).useWithoutItem(level, player, new BlockHitResult(hit.getLocation(), hit.getDirection(), core, false));
    }

    @Override
    public @NotNull VoxelShape getCollisionShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        BlockPos core = findCore(level, pos);
        // An orphaned part with no core in range collides as a full cube; otherwise it is solid
        // only while the core's COLLISION_ENABLED is true.
        return core == null || level.getBlockState(core).getValue(TombDoorCoreBlock.COLLISION_ENABLED) ? Shapes.block() : Shapes.empty();
    }

    @Override public @NotNull RenderShape getRenderShape(@NotNull BlockState state) { return RenderShape.INVISIBLE; }
}
