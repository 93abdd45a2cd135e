// Stand-in for Minecraft's StructureTemplate (plain; only what this mod uses): the blocks, block
// entity data and entities copied out of a box of a level, in coordinates relative to its corner.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class StructureTemplate {
    private final List<Palette> palettes = new ArrayList<>();
    private final List<StructureEntityInfo> entityInfoList = new ArrayList<>();
    private BlockPos size = BlockPos.ZERO;

    public BlockPos getSize() { return size; }

    /** Copies the box [corner, corner + size) of the level, skipping blocks of toIgnore (may be null). */
    public void fillFromWorld(Level level, BlockPos corner, BlockPos size, boolean withEntities, Block toIgnore) {
        // Minecraft's version does nothing when any axis of size is below 1, but here such a size
        // still clears the palettes and entities, copies no blocks and becomes the new size.
        List<StructureBlockInfo> blocks = new ArrayList<>();
        for (int x = 0; x < size.getX(); x++) {
            for (int y = 0; y < size.getY(); y++) {
                for (int z = 0; z < size.getZ(); z++) {
                    BlockPos pos = corner.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (toIgnore != null && state.is(toIgnore)) continue;
                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    blocks.add(new StructureBlockInfo(new BlockPos(x, y, z), state,
                            blockEntity != null ? blockEntity.saveWithoutMetadata(level.registryAccess()) : null));
                }
            }
        }
        palettes.clear();
        palettes.add(new Palette(blocks));
        entityInfoList.clear();
        if (withEntities) {
            AABB box = new AABB(corner.getX(), corner.getY(), corner.getZ(), corner.getX() + size.getX(), corner.getY() + size.getY(), corner.getZ() + size.getZ());
            for (Entity entity : level.getEntitiesOfClass(Entity.class, box, e -> !(e instanceof net.minecraft.world.entity.player.Player))) {
                CompoundTag tag = new CompoundTag();
                entity.save(tag);
                Vec3 relative = entity.position().subtract(new Vec3(corner.getX(), corner.getY(), corner.getZ()));
                entityInfoList.add(new StructureEntityInfo(relative, entity.blockPosition().subtract(corner), tag));
            }
        }
        this.size = size;
    }

    /** The blocks of the first palette whose block is of the given class. */
    public List<StructureBlockInfo> filterBlocks(Class<? extends Block> blockClass) {
        if (palettes.isEmpty()) return List.of();
        return palettes.getFirst().blocks().stream().filter(info -> blockClass.isInstance(info.state().getBlock())).toList();
    }

    /** Turns clockwise by the rotation around the pivot (horizontally); the mirror is always NONE here. */
    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        // The mirror argument is ignored here, while Minecraft flips the position by it before
        // rotating. Each quarter turn maps (dx, dz) to (-dz, dx), so an offset of (2, 1) from the
        // pivot becomes (-1, 2).
        int dx = pos.getX() - pivot.getX(), dz = pos.getZ() - pivot.getZ();
        for (int i = 0; i < rotation.ordinal(); i++) {
            int turned = -dz;
            dz = dx;
            dx = turned;
        }
        return new BlockPos(pivot.getX() + dx, pos.getY(), pivot.getZ() + dz);
    }

    public static class Palette {
        private final List<StructureBlockInfo> blocks;

        public Palette(List<StructureBlockInfo> blocks) {
            this.blocks = blocks;
        }

        public List<StructureBlockInfo> blocks() { return blocks; }
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }

    public static class StructureEntityInfo {
        public final Vec3 pos;
        public final BlockPos blockPos;
        public final CompoundTag nbt;

        public StructureEntityInfo(Vec3 pos, BlockPos blockPos, CompoundTag nbt) {
            this.pos = pos;
            this.blockPos = blockPos;
            this.nbt = nbt;
        }
    }
}
