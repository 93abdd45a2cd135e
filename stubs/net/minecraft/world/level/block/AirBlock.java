// Stand-in for Minecraft's AirBlock (plain; only what this mod uses).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AirBlock extends Block {
    public AirBlock(BlockBehaviour.Properties properties) {
        // Adds noCollission itself, where Minecraft sets it in the properties passed to the air
        // block.
        super(properties.noCollission());
    }

    @Override protected MapCodec<? extends Block> codec() { return simpleCodec(AirBlock::new); }
    @Override public boolean isAir() { return true; }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }
}
