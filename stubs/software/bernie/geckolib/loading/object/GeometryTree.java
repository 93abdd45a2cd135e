// Stand-in for GeckoLib's GeometryTree (plain; only what this mod uses): bone geometry is not read.
package software.bernie.geckolib.loading.object;

import software.bernie.geckolib.loading.json.raw.Model;

public record GeometryTree(Model model) {
    public static GeometryTree fromModel(Model model) { return new GeometryTree(model); }
}
