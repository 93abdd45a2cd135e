// Stand-in for GeckoLib's GeoItem (plain; only what this mod uses).
package software.bernie.geckolib.animatable;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.GeckoLibConstants;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;

public interface GeoItem extends SingletonGeoAnimatable {
    AtomicLong NEXT_ID = new AtomicLong();

    /** The stack's animatable id, or Long.MAX_VALUE before one is assigned. */
    static long getId(ItemStack stack) {
        return stack.getOrDefault(GeckoLibConstants.STACK_ANIMATABLE_ID_COMPONENT.get(), Long.MAX_VALUE);
    }

    /**
     * Ignores level; ids come from an in-memory counter starting at 0, unlike GeckoLib, which
     * keeps the counter in the level's saved data.
     */
    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        Long id = stack.get(GeckoLibConstants.STACK_ANIMATABLE_ID_COMPONENT.get());
        if (id == null) {
            id = NEXT_ID.getAndIncrement();
            stack.set(GeckoLibConstants.STACK_ANIMATABLE_ID_COMPONENT.get(), id);
        }
        return id;
    }

    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) { }

    default boolean isPerspectiveAware() { return false; }
}
