// Stand-in for Minecraft's StructurePoolElement (plain; only what this mod uses).
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.function.Function;

import com.mojang.datafixers.util.Either;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

public abstract class StructurePoolElement {
    private final StructureTemplatePool.Projection projection;

    protected StructurePoolElement(StructureTemplatePool.Projection projection) {
        this.projection = projection;
    }

    public StructureTemplatePool.Projection getProjection() { return projection; }

    public static Function<StructureTemplatePool.Projection, SinglePoolElement> single(String id, Holder<StructureProcessorList> processors,
                                                                                     LiquidSettings liquidSettings) {
        // liquidSettings is dropped here, while Minecraft's element keeps it to decide whether the
        // template's blocks get waterlogged.
        return projection -> new SinglePoolElement(Either.left(ResourceLocation.parse(id)), processors, projection);
    }
}
