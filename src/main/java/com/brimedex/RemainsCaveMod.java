/*
 * Mod entry point: the constructor registers the common config, attaches the deferred registers
 * and the data generators to the mod event bus, and subscribes this class's static handlers to the
 * game event bus. At runtime the level-tick handler advances each server level's ChallengeManager
 * on every tick. The server-tick handler runs a cleanup pass over all levels every 20 ticks until
 * five rounds in a row find nothing. The counters behind that pass are static and never reset, so
 * once it finishes it stays off for the rest of the process.
 */
package com.brimedex;

import com.brimedex.attribute.ModAttributes;
import com.brimedex.block.ModBlocks;
import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.datagen.DataGenerators;
import com.brimedex.dungeon.DungeonPiece;
import com.brimedex.dungeon.DungeonStructure;
import com.brimedex.dungeon.tomb.ChallengeManager;
import com.brimedex.effect.ModEffects;
import com.brimedex.entity.ModEntities;
import com.brimedex.item.ModArmorMaterials;
import com.brimedex.item.ModDataComponents;
import com.brimedex.item.ModItems;
import com.brimedex.item.menu.ModMenus;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

// @Mod 注解告诉 NeoForge 这个类是主要的模组类，传入你的 modid
@Mod(RemainsCaveMod.MODID)
public class RemainsCaveMod {
    // 定义 modid，这在整个模组中是一个常量，用于唯一标识你的模组
    public static final String MODID = "brimedex";

    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES = DeferredRegister.create(Registries.STRUCTURE_TYPE, MODID);
    /**
     * StructureType is a functional interface that returns its codec. The outer lambda is the
     * registry supplier, and the inner lambda is the type itself, handing back
     * DungeonStructure.CODEC.
     */
    public static final Supplier<StructureType<DungeonStructure>> DUNGEON_STRUCTURE_TYPE =
            STRUCTURE_TYPES.register("dungeon", () -> () -> DungeonStructure.CODEC);

    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECE_TYPES = DeferredRegister.create(Registries.STRUCTURE_PIECE, MODID);
    /**
     * DungeonPiece::new serves as this piece type's loader, so DungeonPiece needs a constructor
     * matching StructurePieceType's load method in order to rebuild saved pieces.
     */
    public static final Supplier<StructurePieceType> DUNGEON_PIECE_TYPE =
            STRUCTURE_PIECE_TYPES.register("dungeon_piece", () -> DungeonPiece::new);

    // 模组的构造函数。这是类中最早被调用的代码。
    public RemainsCaveMod(IEventBus modEventBus) {
        // 获取 ModLoadingContext 来注册你的配置文件
        ModContainer container = ModLoadingContext.get().getActiveContainer();

        // 注册通用配置文件
        container.registerConfig(ModConfig.Type.COMMON, RemainsCaveConfig.COMMON_SPEC);

        // Every register must be on the mod bus before registry events fire. If one is left out,
        // its holders never bind and their get() calls fail.
        ModDataComponents.DATA_COMPONENT_TYPES.register(modEventBus);
        ModAttributes.ATTRIBUTES.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModEffects.EFFECTS.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModArmorMaterials.ARMOR_MATERIALS.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.BLOCK_ENTITIES.register(modEventBus);
        STRUCTURE_TYPES.register(modEventBus);
        STRUCTURE_PIECE_TYPES.register(modEventBus);

        DataGenerators.register(modEventBus);

        // 注册本类中的静态游戏事件监听器
        NeoForge.EVENT_BUS.register(RemainsCaveMod.class);
    }


    // 清理残留挑战的尝试次数
    private static int cleanupAttempts = 0;
    // 标记清理检查是否已经结束
    private static boolean cleanupFinished = false;
    // 变量用来实现“连续检查 N 次都找不到残留，就自动关闭”的功能
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Twenty ticks is one second at the normal server tick rate.
     */
    private static final int RETRY_INTERVAL_TICKS = 20;

    /**
     * Example: rounds that find nothing raise cleanupAttempts to 1, 2, 3, 4 and then 5, and the
     * fifth round ends the pass. A find in round 3 resets the count to 0, so five more empty
     * rounds are needed after that.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // 清理检查结束后就不再执行，避免浪费性能。
        if (cleanupFinished) {
            return;
        }

        // 检查是否到了检查间隔
        if (event.getServer().getTickCount() % RETRY_INTERVAL_TICKS == 0) {
            cleanupAttempts++; // 增加尝试次数

            boolean anyCleaned = false;
            // The loop keeps going after a level reports a cleanup, so every level is cleaned in
            // the same round instead of stopping at the first hit.
            for (ServerLevel level : event.getServer().getAllLevels()) {
                // 如果这个世界有残留数据并被清理了，就返回 true
                if (ChallengeManager.get(level).forceCleanup(level)) {
                    anyCleaned = true;
                }
            }

            // 如果在这个轮次中，任何一个世界找到了残留并被清理了
            if (anyCleaned) {
                // 找到残留，重置尝试次数
                cleanupAttempts = 0;
            }
            // 如果没找到任何残留
            else {
                // 检查是否已经连续 MAX_ATTEMPTS 次没找到了
                if (cleanupAttempts >= MAX_ATTEMPTS) {
                    // Nothing sets this back to false, so the early return above holds from now
                    // on.
                    cleanupFinished = true;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Level ticks also fire for client levels. The instanceof check limits manager ticking to
        // server levels, and it runs whether or not the cleanup pass has finished.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            ChallengeManager.get(serverLevel).tick(serverLevel);
        }
    }

}
