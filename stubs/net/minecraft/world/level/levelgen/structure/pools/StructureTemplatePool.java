// Stand-in for Minecraft's StructureTemplatePool (plain; only what this mod uses): elements drawn at
// random.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.List;

import net.minecraft.util.RandomSource;

public class StructureTemplatePool {
    private final List<StructurePoolElement> elements;

    public StructureTemplatePool(List<StructurePoolElement> elements) {
        this.elements = elements;
    }

    /**
     * Each element is equally likely here; Minecraft's pool repeats elements by weight.
     */
    public StructurePoolElement getRandomTemplate(RandomSource random) { return elements.get(random.nextInt(elements.size())); }

    public enum Projection { TERRAIN_MATCHING, RIGID }
}
