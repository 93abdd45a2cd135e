package com.brimedex.mixin;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.GeckoLibConstants;

@Mixin(ItemStack.class)
public class ItemStackMixin {

    // GeckoLib's per-stack animatable id component, looked up reflectively; null if unavailable
    private static final Supplier<DataComponentType<Long>> GECKOLIB_ID_COMPONENT;

    static {
        Supplier<DataComponentType<Long>> comp = null;
        try {
            // Reading the field by name means a rename in GeckoLib makes the lookup throw, leaving
            // the component null.
            Field field = GeckoLibConstants.class.getDeclaredField("STACK_ANIMATABLE_ID_COMPONENT");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Supplier<DataComponentType<Long>> supplier =
                    (Supplier<DataComponentType<Long>>) field.get(null);
            // ItemStack loads during bootstrap, before GeckoLib registers the component, so the
            // supplier is kept and asked for the component at each copy.
            comp = supplier;
        } catch (Exception e) {
            e.printStackTrace();
        }
        GECKOLIB_ID_COMPONENT = comp;
    }

    // Copied stacks do not keep the animatable id of the original
    @Inject(method = "copy", at = @At("RETURN"))
    private void onCopy(CallbackInfoReturnable<ItemStack> cir) {
        ItemStack copy = cir.getReturnValue();
        // When the lookup failed the copy is left untouched instead of failing every copy.
        if (GECKOLIB_ID_COMPONENT != null) {
            // Runs after copy returns, so only the new stack loses the id and the source keeps it.
            copy.remove(GECKOLIB_ID_COMPONENT.get());
        }
    }
}
