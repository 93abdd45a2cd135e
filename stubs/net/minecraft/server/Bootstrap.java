// Stand-in for Minecraft's Bootstrap (plain): loads the vanilla entries into the static registries.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Only initializes these classes; Minecraft's bootstrap also freezes and validates the
        // built-in registries.
        Object[] vanilla = {DataComponents.DAMAGE, Attributes.MAX_HEALTH, MobEffects.GLOWING, Blocks.AIR, EntityType.ARROW, Items.AIR};
        if (vanilla.length == 0) throw new IllegalStateException();
    }
}
