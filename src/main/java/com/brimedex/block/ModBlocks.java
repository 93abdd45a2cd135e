/*
 * Declares the mod's blocks and their block-entity types through two deferred registers. Each
 * block-entity type is built in a supplier that calls get() on its block holders. This works
 * because block registration completes before block-entity types are registered, and because the
 * suppliers read the block fields only when they run. The four trophy blocks share one entity
 * type, and so do the room and boss vaults; every other entity type is tied to a single block, and
 * the tomb door part has none. The string given to each register call is the registry path under
 * the mod id.
 */
package com.brimedex.block;

import com.brimedex.RemainsCaveMod;
import com.brimedex.block.entity.ChallengeAltarBlockEntity;
import com.brimedex.block.entity.ChallengeCageBlockEntity;
import com.brimedex.block.entity.EmblemBlockEntity;
import com.brimedex.block.entity.SkeletonKingRemainsBlockEntity;
import com.brimedex.block.entity.SkeletonKingSummonBlockEntity;
import com.brimedex.block.entity.TombDoorBlockEntity;
import com.brimedex.block.entity.TrialVaultBlockEntity;
import com.brimedex.block.entity.TrophyBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The four trophy blocks repeat the same properties: stone map colour, and strength 1.0 used for
 * both hardness and blast resistance. Each also sets noOcclusion, so the faces of neighbouring
 * blocks are not culled against them, and each is a valid host for the shared trophy entity type.
 */
public class ModBlocks {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModBlocks.class);
    // 使用 DeferredRegister.Blocks 来正确注册方块
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(RemainsCaveMod.MODID);

    // 注册方块实体
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, RemainsCaveMod.MODID);

    // 注册 箭术骷髅 战利品块
    public static final DeferredBlock<Block> SKELETON_ARCHER_TROPHY = BLOCKS.register(
            "skeleton_archer_trophy", // 注册名
            () -> new TrophyBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.STONE)
                            .strength(1.0f)
                            .noOcclusion()
            )
    );

    // 注册 骷髅王 战利品块
    public static final DeferredBlock<Block> SKELETON_KING_TROPHY = BLOCKS.register(
            "skeleton_king_trophy",
            () -> new TrophyBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.STONE)
                            .strength(1.0f)
                            .noOcclusion()
            )
    );

    // 注册 巫师骷髅 战利品块
    public static final DeferredBlock<Block> SKELETON_WARLOCK_TROPHY = BLOCKS.register(
            "skeleton_warlock_trophy",
            () -> new TrophyBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.STONE)
                            .strength(1.0f)
                            .noOcclusion()
            )
    );

    // 注册 狂暴骷髅 战利品块
    public static final DeferredBlock<Block> SKELETON_WARRIOR_TROPHY = BLOCKS.register(
            "skeleton_warrior_trophy",
            () -> new TrophyBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.STONE)
                            .strength(1.0f)
                            .noOcclusion()
            )
    );

    // 注册通用的 TrophyBlockEntity 类型
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrophyBlockEntity>> TROPHY_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("trophy", () -> BlockEntityType.Builder.of(
                    TrophyBlockEntity::new,
                    SKELETON_ARCHER_TROPHY.get(),
                    SKELETON_KING_TROPHY.get(),
                    SKELETON_WARLOCK_TROPHY.get(),
                    SKELETON_WARRIOR_TROPHY.get()
            ).build(null));

    // 使用 TrialVaultBlock 注册“挑战奖励宝库”方块
    public static final DeferredBlock<Block> ROOM_VAULT = BLOCKS.register(
            "room_vault",
            () -> new TrialVaultBlock(TrialVaultType.ROOM)
    );

    /**
     * Uses the same block class as the room vault and is told apart only by the TrialVaultType
     * passed in. Both blocks are valid hosts for the single trial_vault entity type.
     */
    public static final DeferredBlock<Block> BOSS_VAULT = BLOCKS.register(
            "boss_vault",
            () -> new TrialVaultBlock(TrialVaultType.BOSS)
    );

    // 注册一个专用于“挑战奖励宝库”的方块实体类型
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrialVaultBlockEntity>> TRIAL_VAULT_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("trial_vault", () ->
                    BlockEntityType.Builder.of(
                            TrialVaultBlockEntity::new,
                            ROOM_VAULT.get(),
                            BOSS_VAULT.get()
                    ).build(null));

    // 注册墓门（核心与部件）
    public static final DeferredBlock<Block> TOMB_DOOR_CORE = BLOCKS.register(
            "tomb_door_core",
            TombDoorCoreBlock::new
    );
    /**
     * The part block gets no block-entity type of its own and is not listed as a valid host for
     * the tomb door entity.
     */
    public static final DeferredBlock<Block> TOMB_DOOR_PART = BLOCKS.register(
            "tomb_door_part",
            TombDoorPartBlock::new
    );
    /**
     * Only the core block is listed, so a TombDoorBlockEntity is valid only at a tomb_door_core
     * position.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TombDoorBlockEntity>> TOMB_DOOR_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("tomb_door", () ->
                    BlockEntityType.Builder.of(TombDoorBlockEntity::new, TOMB_DOOR_CORE.get()).build(null));

    // 注册“骷髅王的召唤点”方块
    public static final DeferredBlock<Block> SKELETON_KING_SUMMON = BLOCKS.register(
            "skeleton_king_summon",
            SkeletonKingSummonBlock::new
    );

    // 注册“骷髅王召唤点”的方块实体
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SkeletonKingSummonBlockEntity>> SKELETON_KING_SUMMON_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("skeleton_king_summon", () ->
                    BlockEntityType.Builder.of(SkeletonKingSummonBlockEntity::new, SKELETON_KING_SUMMON.get()).build(null));

    // 注册骷髅王遗骸方块
    public static final DeferredBlock<Block> SKELETON_KING_REMAINS = BLOCKS.register(
            "skeleton_king_remains",
            SkeletonKingRemainsBlock::new
    );
    // 注册骷髅王遗骸的方块实体
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SkeletonKingRemainsBlockEntity>> SKELETON_KING_REMAINS_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("skeleton_king_remains", () ->
                    BlockEntityType.Builder.of(SkeletonKingRemainsBlockEntity::new, SKELETON_KING_REMAINS.get()).build(null));

    // 挑战祭坛
    public static final DeferredBlock<Block> CHALLENGE_ALTAR = BLOCKS.register(
            "challenge_altar",
            () -> new ChallengeAltarBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(3.0f)
                    .noOcclusion()) // no 不遮挡
    );

    /**
     * As with the other types here, build(null) registers no data-fixer type for this block
     * entity's saved data. The altar block itself uses strength 3.0, so unlike the cage it can be
     * broken.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChallengeAltarBlockEntity>> CHALLENGE_ALTAR_BE =
            BLOCK_ENTITIES.register("challenge_altar", () ->
                    BlockEntityType.Builder.of(ChallengeAltarBlockEntity::new, CHALLENGE_ALTAR.get()).build(null));

    // 注册 囚笼方块
    public static final DeferredBlock<Block> CHALLENGE_CAGE = BLOCKS.register("challenge_cage",
            () -> new ChallengeCageBlock(BlockBehaviour.Properties.of()
                    .strength(-1.0f, 3600000.0f) // 不可破坏，爆炸抗性极高
                    .noLootTable()
                    .noOcclusion()
                    .isViewBlocking((state, level, pos) -> false)));

    // 注册挑战囚笼的方块实体
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChallengeCageBlockEntity>> CHALLENGE_CAGE_BE =
            BLOCK_ENTITIES.register("challenge_cage", () ->
                    BlockEntityType.Builder.of(ChallengeCageBlockEntity::new, CHALLENGE_CAGE.get()).build(null));

    // 注册 纪念花环方块
    public static final DeferredBlock<Block> EMBLEM_BLOCK = BLOCKS.register("emblem", EmblemBlock::new);
    /**
     * This entity type's id is emblem_block_entity while its block is emblem; elsewhere in this
     * class each block and its entity type share one name. Saved worlds store this id for each
     * block entity, so renaming it would stop existing emblem entities from loading.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EmblemBlockEntity>> EMBLEM_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("emblem_block_entity", () ->
                    BlockEntityType.Builder.of(EmblemBlockEntity::new, EMBLEM_BLOCK.get()).build(null));
}
