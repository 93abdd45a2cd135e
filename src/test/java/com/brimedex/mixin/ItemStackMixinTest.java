/*
 * Checks ItemStackMixin in two ways. First, its name must appear in the brimedex.mixins.json
 * resource. Second, a tomb bow is given a GeckoLib animatable id, and a plain copy is shown to
 * keep that id. Calling the mixin's onCopy handler on the copy then resets the copy's id to
 * Long.MAX_VALUE and leaves the source's id as it was.
 */
package com.brimedex.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.brimedex.HostTest;
import com.brimedex.item.ModItems;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.animatable.GeoItem;

class ItemStackMixinTest extends HostTest {
    /** No mixin runtime runs here, so the injection into ItemStack.copy is followed by calling it as Mixin would. */
    @Test
    void aCopiedStackLosesTheAnimatableIdAndTheMixinIsListed() throws Exception {
        try (InputStream in = ItemStackMixinTest.class.getResourceAsStream("/brimedex.mixins.json")) {
            // A plain substring check on the raw file, not a JSON parse.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"ItemStackMixin\""));
        }

        ItemStack bow = new ItemStack(ModItems.TOMB_BOW.get());
        long id = GeoItem.getOrAssignId(bow, host.level);
        ItemStack copy = bow.copy();
        assertEquals(id, GeoItem.getId(copy), "without the mixin the copy keeps the id");

        // onCopy is private, so it is reached through reflection.
        Method onCopy = ItemStackMixin.class.getDeclaredMethod("onCopy", CallbackInfoReturnable.class);
        onCopy.setAccessible(true);
        // The callback carries the copy as its return value, and onCopy reads the copy from it.
        onCopy.invoke(new ItemStackMixin(), new CallbackInfoReturnable<>("copy", false, copy));

        assertEquals(Long.MAX_VALUE, GeoItem.getId(copy));
        assertNotEquals(Long.MAX_VALUE, GeoItem.getId(bow));
    }
}
