// Stand-in for Minecraft's JigsawBlock (plain; only what this mod uses): a connector in a structure
// template; its block entity data (name, final_state, facing) travels with the template.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class JigsawBlock extends Block implements EntityBlock {
    /**
     * A six-way facing replaces Minecraft's ORIENTATION property, which also holds a top
     * direction, and getFrontFacing reads this facing directly.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public JigsawBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new JigsawBlockEntity(pos, state); }

    public static Direction getFrontFacing(BlockState state) { return state.getValue(FACING); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(FACING, rotation.rotate(state.getValue(FACING))); }
}
