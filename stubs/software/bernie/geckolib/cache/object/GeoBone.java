// Stand-in for GeckoLib's GeoBone (plain; only what this mod uses).
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

public class GeoBone {
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private boolean hidden;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public List<GeoBone> getChildBones() { return children; }
    public List<GeoCube> getCubes() { return cubes; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    /**
     * Pivot, position and rotation always read 0 and scale always 1 here; GeckoLib's bone returns
     * its loaded and animated values.
     */
    public float getPivotX() { return 0; }
    public float getPivotY() { return 0; }
    public float getPivotZ() { return 0; }
    public float getPosX() { return 0; }
    public float getPosY() { return 0; }
    public float getPosZ() { return 0; }
    public float getRotX() { return 0; }
    public float getRotY() { return 0; }
    public float getRotZ() { return 0; }
    public float getScaleX() { return 1; }
    public float getScaleY() { return 1; }
    public float getScaleZ() { return 1; }
}
