// Stand-in for GeckoLib's GeckoLibConstants (plain; only what this mod uses).
package software.bernie.geckolib;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class GeckoLibConstants {
    private static final DataComponentType<Long> STACK_ID = DataComponentType.<Long>builder()
            .persistent(Codec.of(o -> ((Number) o).longValue(), id -> id)).build();

    /** The per-stack animatable id that GeoItem assigns. */
    public static final Supplier<DataComponentType<Long>> STACK_ANIMATABLE_ID_COMPONENT = () -> STACK_ID;

    static {
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceLocation.fromNamespaceAndPath("geckolib", "stack_animatable_id"), STACK_ID);
    }
}
