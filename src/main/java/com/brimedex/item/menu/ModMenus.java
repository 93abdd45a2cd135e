package com.brimedex.item.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the mod's menu types, keyed by "brimedex"; MENUS must be added to the mod event
 * bus or QUIVER_MENU never resolves.
 */
public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "brimedex");

    public static final DeferredHolder<MenuType<?>, MenuType<QuiverMenu>> QUIVER_MENU =
            MENUS.register("quiver", () -> IMenuTypeExtension.create(
                    (windowId, inv, data) -> new QuiverMenu(windowId, inv)
            ));
}
