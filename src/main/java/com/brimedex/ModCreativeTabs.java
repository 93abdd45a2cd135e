/*
 * Registers the mod's one creative-mode tab and one damage type through two deferred registers
 * keyed by the mod id, and register() attaches both to the mod event bus. The tab's title is a
 * translation key and its icon is the skeleton king trophy item. Its contents are filled by a
 * lambda that runs only when the game builds the tab, so the item holders it reads are resolved
 * after item registration rather than at class load.
 */
package com.brimedex;

import com.brimedex.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    // 创建注册器，指向 CREATIVE_MODE_TAB 注册表
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, RemainsCaveMod.MODID);

    // 注册你的自定义创造模式标签
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> BRIMEDEX_TAB =
            CREATIVE_MODE_TABS.register("brimedex_tab", () -> CreativeModeTab.builder()
                    // 设置语言文件中的显示名称（如 "en_us.json" 中的 "itemGroup.brimedex"）
                    .title(Component.translatable("itemGroup.brimedex"))
                    // 设置标签页图标
                    .icon(() -> new ItemStack(ModItems.SKELETON_KING_TROPHY_ITEM.get()))
                    // 添加标签中显示的物品
                    .displayItems((parameters, output) -> {
                        // 您的模组物品
                        output.accept(ModItems.SKELETON_KING_SPAWN_EGG.get());
                        // Each accept adds one entry, and the tab shows entries in call order, so
                        // reordering these lines reorders the tab. Every get() here would fail if
                        // ModItems had not been registered yet, which is why these calls sit
                        // inside the lambda.
                        output.accept(ModItems.SKELETON_WARLOCK_SPAWN_EGG.get());
                        output.accept(ModItems.SKELETON_ARCHER_SPAWN_EGG.get());
                        output.accept(ModItems.SKELETON_WARRIOR_SPAWN_EGG.get());
                        output.accept(ModItems.STATELY_KEY.get());
                        output.accept(ModItems.SKELETON_KING_TROPHY_ITEM.get());
                        output.accept(ModItems.SKELETON_ARCHER_TROPHY_ITEM.get());
                        output.accept(ModItems.SKELETON_WARLOCK_TROPHY_ITEM.get());
                        output.accept(ModItems.SKELETON_WARRIOR_TROPHY_ITEM.get());
                        output.accept(ModItems.CRIMSON_CRYSTAL.get());
                        output.accept(ModItems.CRIMSON_BOND.get());
                        output.accept(ModItems.BONE_HATCHET.get());
                        output.accept(ModItems.DOOM_STAFF.get());
                        output.accept(ModItems.TOMB_BOW.get());
                        output.accept(ModItems.TOMB_QUIVER.get());
                        output.accept(ModItems.BONE_PAULDRON.get());
                        output.accept(ModItems.TOMB_ARROW.get());
                        output.accept(ModItems.BONE_STATELY.get());
                        output.accept(ModItems.TOMB_HAT.get());
                        output.accept(ModItems.BONE_HELMET.get());
                        output.accept(ModItems.DOOM_HOOD.get());
                        output.accept(ModItems.ROOM_VAULT_ITEM.get());
                        output.accept(ModItems.BOSS_VAULT_ITEM.get());
                        output.accept(ModItems.CHALLENGE_ALTAR_ITEM.get());
                        output.accept(ModItems.CHALLENGE_CAGE_ITEM.get());
                        output.accept(ModItems.EMBLEM_BLOCK_ITEM.get());
                        output.accept(ModItems.TOMB_DOOR.get());
                        output.accept(ModItems.SKELETON_KING_SUMMON.get());
                        output.accept(ModItems.SKELETON_KING_REMAINS.get());
                    })
                    .build());

    // 伤害类型注册器
    public static final DeferredRegister<DamageType> DAMAGE_TYPES = DeferredRegister.create(Registries.DAMAGE_TYPE, RemainsCaveMod.MODID);

    /**
     * The first constructor argument is the message id from which the death-message translation
     * key is built.
     */
    public static final DeferredHolder<DamageType, DamageType> CRIMSON_BOND_SELF = DAMAGE_TYPES.register("crimson_bond_self",
            () -> new DamageType("crimson_bond_self", 0.1f)); // 饥饿消耗量

    // 在 Mod 主类中把这两个注册器挂到模组总线上
    public static void register(IEventBus modEventBus) {
        // Both registers must be attached during mod construction. A register left off the bus
        // never adds its entries, and get() on its holders then fails.
        CREATIVE_MODE_TABS.register(modEventBus);
        DAMAGE_TYPES.register(modEventBus);
    }



}
