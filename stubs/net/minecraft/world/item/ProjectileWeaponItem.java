// Stand-in for Minecraft's ProjectileWeaponItem (plain; only what this mod uses).
package net.minecraft.world.item;

import java.util.function.Predicate;

public abstract class ProjectileWeaponItem extends Item {
    /**
     * Minecraft checks the arrows tag instead.
     */
    public static final Predicate<ItemStack> ARROW_ONLY = stack -> stack.getItem() instanceof ArrowItem;

    protected ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    public Predicate<ItemStack> getAllSupportedProjectiles() { return ARROW_ONLY; }
}
