// Stand-in for Minecraft's JigsawBlockEntity (plain; only what this mod and its tests use): a
// jigsaw's name and the block it turns into once the structure is placed.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class JigsawBlockEntity extends BlockEntity {
    private ResourceLocation name = ResourceLocation.withDefaultNamespace("empty");
    private String finalState = "minecraft:air";

    public JigsawBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.JIGSAW, pos, state);
    }

    public void setName(ResourceLocation name) { this.name = name; }

    public void setFinalState(String finalState) { this.finalState = finalState; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("name", name.toString());
        tag.putString("final_state", finalState);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Keeps only name and final_state; Minecraft also saves target, pool, joint.
        name = ResourceLocation.parse(tag.getString("name"));
        finalState = tag.getString("final_state");
    }
}
