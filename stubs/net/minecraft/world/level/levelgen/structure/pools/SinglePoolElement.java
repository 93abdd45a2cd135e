// Stand-in for Minecraft's SinglePoolElement (plain; only what this mod uses): one template, by id.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.JigsawBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class SinglePoolElement extends StructurePoolElement {
    protected final Either<ResourceLocation, StructureTemplate> template;
    protected final Holder<StructureProcessorList> processors;

    protected SinglePoolElement(Either<ResourceLocation, StructureTemplate> template, Holder<StructureProcessorList> processors,
                                StructureTemplatePool.Projection projection) {
        super(projection);
        this.template = template;
        this.processors = processors;
    }

    private StructureTemplate getTemplate(StructureTemplateManager manager) {
        return template.left().map(manager::getOrCreate).orElseGet(() -> template.right().orElseThrow());
    }

    /** The template's jigsaw blocks, turned and moved into place, in random order. */
    public List<StructureTemplate.StructureBlockInfo> getShuffledJigsawBlocks(StructureTemplateManager manager, BlockPos offset,
                                                                              Rotation rotation, RandomSource random) {
        List<StructureTemplate.StructureBlockInfo> jigsaws = new ArrayList<>();
        for (StructureTemplate.StructureBlockInfo info : getTemplate(manager).filterBlocks(JigsawBlock.class)) {
            jigsaws.add(new StructureTemplate.StructureBlockInfo(
                    offset.offset(StructureTemplate.transform(info.pos(), Mirror.NONE, rotation, BlockPos.ZERO)),
                    info.state().rotate(rotation), info.nbt()));
        }
        // Shuffles in place by Fisher–Yates. Minecraft then also sorts the jigsaws by their
        // selection priority, which this stub leaves out.
        for (int i = jigsaws.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            jigsaws.set(i, jigsaws.set(j, jigsaws.get(i)));
        }
        return jigsaws;
    }
}
