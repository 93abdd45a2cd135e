// Stand-in for Minecraft's TrialSpawnerBlock (plain; only what this mod uses): only its type is checked.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TrialSpawnerBlock extends Block {
    public TrialSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
