/*
 * Grows a dungeon in a server level from a tree of routine steps. A start template is placed at
 * startPos, and each later step picks a template from a pool or a single structure, then attaches
 * it so its link jigsaw faces a door jigsaw of the piece it grows from. Work is split into small
 * tasks on a queue that the server executor runs one at a time. Placing a piece reads its template
 * data (cached per template for all instances), converts it to world coordinates on a background
 * thread, then returns to the server thread to update RoomManager state and set blocks in batches.
 * When a piece's batches finish, its named jigsaws are matched to the step's children and new
 * tasks are queued. Growth stops when no door matches or the piece cap is reached.
 */
package com.brimedex.dungeon;

import com.mojang.datafixers.util.Either;
import com.brimedex.block.ChallengeAltarBlock;
import com.brimedex.block.ChallengeCageBlock;
import com.brimedex.block.EmblemBlock;
import com.brimedex.block.SkeletonKingRemainsBlock;
import com.brimedex.block.SkeletonKingSummonBlock;
import com.brimedex.block.TombDoorCoreBlock;
import com.brimedex.dungeon.config.DungeonRoutineConfig;
import com.brimedex.dungeon.config.RoutineStep;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.dungeon.room.RoomState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JigsawBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.TrialSpawnerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DungeonGenerator {
    /**
     * Cap on placement attempts per generate() run. structureCount is raised before the check, so
     * the 101st and later calls to placeElementAsync return without placing anything.
     */
    private static final int MAX_STRUCTURES = 100;

    private final ServerLevel level;
    /**
     * Made from the seed in the constructor and shared by every pool pick and jigsaw shuffle, so
     * the random stream moves forward across all steps of a run.
     */
    private final RandomSource random;
    private final StructureTemplateManager templateManager;
    private final DungeonRoutineConfig config;
    private final BlockPos startPos;

    private final List<PlacedEntry> placedEntries = new ArrayList<>();

    private record PlacedEntry(String name, BlockPos pos, Direction facing) {}

    /**
     * Keys of growth attempts already made in this run. generateStep adds a key before any other
     * check, so a door that once failed to produce a piece is not retried for the same step.
     */
    private final Set<ProcessedExit> processedExits = new HashSet<>();
    /**
     * Reset by generate(). It counts every call to placeElementAsync, including calls that later
     * stop for lack of a template location or data.
     */
    private int structureCount = 0;

    /**
     * Pending units of work in FIFO order, run one at a time by scheduleNext through the server
     * executor.
     */
    private final Queue<Runnable> taskQueue = new ArrayDeque<>();
    /**
     * True while one drain step is submitted and not yet finished, so scheduleNext never has more
     * than one step pending at a time.
     */
    private boolean scheduling = false;

    /**
     * Every routine step by id, flattened from the nested config by buildStepMap. A later step
     * with an id already seen replaces the earlier one.
     */
    private Map<String, RoutineStep> stepMap;


    /**
     * Raw template data keyed by template location. It is static, so all generator instances share
     * it; an entry is built once, and the jigsaw order captured at that first build is reused
     * afterwards.
     */
    private static final Map<ResourceLocation, PlacementData> RAW_DATA_CACHE = new ConcurrentHashMap<>();
    /**
     * Private StructureTemplate and SinglePoolElement fields, read by reflection to reach the
     * block palette, the entity list and the template reference.
     */
    private static final Field PALETTES_FIELD;
    private static final Field ENTITY_LIST_FIELD;
    private static final Field TEMPLATE_FIELD;

    static {
        // The lookups run once, at class load. If any field name is absent, the RuntimeException
        // aborts class initialisation and no generator can be built.
        try {
            PALETTES_FIELD = StructureTemplate.class.getDeclaredField("palettes");
            PALETTES_FIELD.setAccessible(true);
            ENTITY_LIST_FIELD = StructureTemplate.class.getDeclaredField("entityInfoList");
            ENTITY_LIST_FIELD.setAccessible(true);
            TEMPLATE_FIELD = SinglePoolElement.class.getDeclaredField("template");
            TEMPLATE_FIELD.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("Failed to access required fields for reflection", e);
        }
    }

    /**
     * Identity of one growth attempt: the source door position and facing plus the child step id,
     * compared by value as a record.
     */
    private record ProcessedExit(BlockPos pos, Direction facing, String stepId) {}

    private final String routineConfigName;
    /**
     * Holds the same position as startPos; its coordinates feed the start room id.
     */
    private final BlockPos origin;

    /**
     * A fresh RandomSource is made from the seed, so equal seeds start the pool and shuffle picks
     * from the same point of the random stream.
     */
    public DungeonGenerator(ServerLevel level, BlockPos startPos, DungeonRoutineConfig config, String routineConfigName, long seed) {
        this.level = level;
        this.startPos = startPos;
        this.config = config;
        this.random = RandomSource.create(seed);
        this.templateManager = level.getStructureManager();
        this.routineConfigName = routineConfigName;
        this.origin = startPos;
    }

    /**
     * Clears the per-run state, validates the config and flattens its steps. It then queues
     * placement of the start piece and the wiring of its doors, and starts draining the queue.
     */
    public void generate() {
        processedExits.clear();
        structureCount = 0;
        taskQueue.clear();
        scheduling = false;
        config.validate();
        buildStepMap();

        SinglePoolElement startElement;
        // A start pool takes priority over a single start structure. A null or unparsable id gives
        // a null element, and nothing is generated.
        if (config.getDungen_start_pool() != null) {
            startElement = pickRandomTemplate(ResourceLocation.tryParse(config.getDungen_start_pool()));
        } else if (config.getDungen_start_structure() != null) {
            startElement = createElementFromStructure(ResourceLocation.tryParse(config.getDungen_start_structure()));
        } else {
            startElement = null;
        }
        if (startElement == null) {
            return;
        }


        // The start room id is built from the routine name and the origin. For example, routine
        // crypt at (100, 64, -20) gives start_crypt_100_64_-20, so runs at the same origin address
        // the same room id.
        String startRoomId = "start_" + routineConfigName + "_" + origin.getX() + "_" + origin.getY() + "_" + origin.getZ();
        // The start piece is placed unrotated with step id start. processPlacedJigsaws only
        // expands it further if some routine step carries that id.
        taskQueue.offer(() -> placeElementAsync(startElement, startPos, Rotation.NONE, "start", startRoomId, false));

        // Runs after the first task returns. placeElementAsync returns once its background work is
        // launched, so these doors may be grown before the start piece's blocks are set.
        taskQueue.offer(() -> processStartJigsaws(startElement));

        scheduleNext();
    }

    private String generateRoomId() {
        return routineConfigName + "_" + origin.getX() + "_" + origin.getY() + "_" + origin.getZ();
    }

    /**
     * Flattens the routine tree so processPlacedJigsaws can look up any step by the id stored with
     * a placed piece. A null routine leaves the map empty.
     */
    private void buildStepMap() {
        stepMap = new HashMap<>();
        if (config.getRoutine() != null) {
            for (RoutineStep step : config.getRoutine()) {
                collectSteps(step);
            }
        }
    }

    /**
     * Depth-first: a parent is recorded before its children.
     */
    private void collectSteps(RoutineStep step) {
        stepMap.put(step.getId(), step);
        if (step.getRoutine() != null) {
            for (RoutineStep child : step.getRoutine()) {
                collectSteps(child);
            }
        }
    }

    /**
     * Runs queued tasks one at a time through the server executor. Each step submits the next only
     * after its own task has returned.
     */
    private void scheduleNext() {
        if (scheduling) return;
        if (taskQueue.isEmpty()) {
            return;
        }
        // The flag is set before submitting, so calls made while a step is pending, such as from
        // processPlacedJigsaws, return at once. The running step checks the queue again itself.
        scheduling = true;
        level.getServer().execute(() -> {
            Runnable task = taskQueue.poll();
            if (task != null) {
                // Any exception from a task is dropped, so one failing step does not stop the rest
                // of the queue.
                try {
                    task.run();
                } catch (Exception e) {
                }
            }
            // Cleared after the task, so the tasks it offered are picked up by the following call.
            scheduling = false;
            scheduleNext();
        });
    }

    /**
     * Wires top-level routine steps to the start piece. For each step, the first start jigsaw (in
     * a fresh shuffled order) whose name equals the step's door gets a generateStep task. A step
     * with no matching jigsaw is skipped.
     */
    private void processStartJigsaws(SinglePoolElement startElement) {
        List<StructureTemplate.StructureBlockInfo> startJigsaws = getShuffledJigsaws(startElement);
        for (RoutineStep step : config.getRoutine()) {
            for (StructureTemplate.StructureBlockInfo info : startJigsaws) {
                CompoundTag nbt = info.nbt();
                if (nbt == null) continue;
                String name = nbt.getString("name");
                if (step.getDoor().equals(name)) {
                    // Extract info and schedule generation
                    Direction facing = getFacingFromInfo(info);
                    // The start piece is unrotated and sits at startPos, so a local jigsaw offset
                    // maps straight to world space. For example, a jigsaw at (3, 0, 7) lands at
                    // startPos + (3, 0, 7).
                    BlockPos worldPos = startPos.offset(info.pos());
                    Direction worldFacing = applyRotationAndMirror(facing, Rotation.NONE);
                    taskQueue.offer(() -> generateStep(step, worldPos, worldFacing, null, null)); // parentStepId = null
                    break;
                }
            }
        }
    }

    /**
     * Reads the template reference by reflection. It yields a location only when the Either holds
     * one on its left side, and null for a right side or a value of another type.
     */
    @Nullable
    private ResourceLocation getTemplateLocation(SinglePoolElement element) {
        try {
            Object fieldValue = TEMPLATE_FIELD.get(element);
            if (!(fieldValue instanceof Either<?, ?> either)) return null;
            return (ResourceLocation) either.left().orElse(null);
        } catch (IllegalAccessException e) {
            return null;
        }
    }


    /**
     * Builds one child piece for a step against a door of a placed piece. It rejects repeats,
     * picks the template, finds its link jigsaw, solves rotation and offset, records a new room
     * and hands off to placeElementAsync. Any failure along the way returns without placing
     * anything and without a retry.
     */
    private void generateStep(RoutineStep step, BlockPos sourceDoorPos, Direction sourceFacing, String parentStepId, String parentStaircaseId) {
        ProcessedExit key = new ProcessedExit(sourceDoorPos, sourceFacing, step.getId());
        // The key is recorded before any check, so even an attempt that fails later counts as
        // processed.
        if (!processedExits.add(key)) {
            return;
        }

        // Choose structure
        SinglePoolElement element = null;
        // to_pool wins over to_structure; with neither set, the step makes nothing.
        if (step.getTo_pool() != null) {
            element = pickRandomTemplate(ResourceLocation.tryParse(step.getTo_pool()));
        } else if (step.getTo_structure() != null) {
            element = createElementFromStructure(ResourceLocation.tryParse(step.getTo_structure()));
        }
        if (element == null) {
            return;
        }

        // Find entry jigsaw
        JigsawInfo entryInfo = findJigsawInElement(element, step.getLink_door());
        if (entryInfo == null) return;

        // Compute placement
        Direction requiredEntryFacing = sourceFacing.getOpposite();
        BlockPos targetEntryPos = sourceDoorPos.relative(sourceFacing);
        PlacementResult placement = tryPlacement(element, entryInfo, targetEntryPos, requiredEntryFacing);
        if (placement == null) {
            return;
        }

        // Generate unique room ID
        String roomId = UUID.randomUUID().toString();
        boolean isBossRoom = step.isBoss();

        // Record or update the room
        RoomManager rm = RoomManager.get(level);
        // The room record is created before placement, so the step and staircase ids are already
        // set when the asynchronous callback expands its area.
        RoomState roomState = rm.getOrCreateRoom(roomId);
        roomState.setStepId(step.getId());
        // A child inherits its parent's staircase id, or an empty string at the top level. Steps
        // with id staircase or staircase_alt_1 instead become the staircase id for their own
        // subtree.
        roomState.setParentStaircaseId(parentStaircaseId != null ? parentStaircaseId : "");
        if (step.getId().equals("staircase") || step.getId().equals("staircase_alt_1")) {
            roomState.setParentStaircaseId(roomId);
        }

        placeElementAsync(element, placement.pos(), placement.rotation(), step.getId(), roomId, isBossRoom);
    }

    /**
     * Places one piece in three stages. Raw template data is read on the calling thread from the
     * shared cache, converted to world coordinates on a background thread, then applied on the
     * server thread, where room state is updated and batched block setting starts. The method
     * returns right after launching the later stages.
     */
    private void placeElementAsync(SinglePoolElement element, BlockPos worldPos, Rotation rotation,
                                   @Nullable String stepId, @Nullable String roomId, boolean isBossRoom) {
        structureCount++;
        if (structureCount > MAX_STRUCTURES) {
            return;
        }

        // Get template location
        ResourceLocation templateLocation = getTemplateLocation(element);
        if (templateLocation == null) {
            return;
        }
        // The template is fetched even when the cache already holds this location; its contents
        // are only read on a cache miss.
        StructureTemplate template = templateManager.getOrCreate(templateLocation);

        PlacementData rawData;
        try {
            rawData = extractPlacementData(template, element, templateLocation);
        } catch (RuntimeException e) {
            return;
        }

        // Async transformation of raw data to world coordinates
        CompletableFuture.supplyAsync(() -> transformData(rawData, worldPos, rotation, roomId, isBossRoom))
                .thenAcceptAsync(transformed -> {
                    // Runs on the server thread via the executor given to thenAcceptAsync. The
                    // room's protection area grows to cover this piece's rotated world bounds.
                    if (roomId != null) {
                        RoomManager roomManager = RoomManager.get(level);
                        RoomState roomState = roomManager.getOrCreateRoom(roomId);
                        roomState.expandProtectionArea(transformed.worldBounds());

                        // Check for emblem in this structure and update activation status
                        for (BlockPlacement placement : transformed.data().blocks()) {
                            if (placement.state().getBlock() instanceof EmblemBlock) {
                                boolean active = placement.state().getValue(EmblemBlock.ACTIVE);
                                if (active != roomState.isEmblemActive()) {
                                    roomState.setEmblemActive(active);
                                    roomManager.setDirty();
                                }
                                break; // only one emblem per structure assumed
                            }
                        }

                        if (isBossRoom) {
                            roomManager.markBossRoom(roomId);
                        }
                        // A tomb room is recognised by its step id, not by a flag on the step.
                        if ("tomb_room".equals(stepId)) {
                            roomManager.markTombRoom(roomId);
                        }
                        roomManager.setDirty();
                    }
                    // Blocks are set in batches, each in its own server-executor task. Only after
                    // the last batch does processPlacedJigsaws grow the next pieces from this one.
                    BatchPlacer placer = new BatchPlacer(level, transformed.data());
                    scheduleBatchPlacement(placer, () -> processPlacedJigsaws(transformed.data(), stepId));
                }, level.getServer())
                .exceptionally(ex -> null);
    }

    // Extract raw data (block positions, states, NBT, entities, jigsaws) from the StructureTemplate
    private PlacementData extractPlacementData(StructureTemplate template, SinglePoolElement element, ResourceLocation templateLocation) {
        // A cache hit returns the stored data without touching the template, the element or the
        // random source. A miss reads everything through reflection.
        return RAW_DATA_CACHE.computeIfAbsent(templateLocation, key -> {
            try {
                // Extract blocks
                List<?> palettes = (List<?>) PALETTES_FIELD.get(template);
                if (palettes.isEmpty()) {
                    throw new IllegalStateException("No palettes in template: " + key);
                }
                // Only the first palette is used, so a template with several palette variants is
                // always placed with the first.
                Object firstPalette = palettes.getFirst();
                // The palette's blocks() accessor is looked up by reflection on its runtime class,
                // once per template extraction.
                Method blocksMethod = firstPalette.getClass().getMethod("blocks");
                @SuppressWarnings("unchecked")
                List<StructureTemplate.StructureBlockInfo> blockInfoList = (List<StructureTemplate.StructureBlockInfo>) blocksMethod.invoke(firstPalette);

                List<BlockPlacement> blocks = new ArrayList<>(blockInfoList.size());
                for (StructureTemplate.StructureBlockInfo info : blockInfoList) {
                    // Jigsaw blocks are left out here; transformData later puts their final_state
                    // block in their place.
                    if (info.state().getBlock() instanceof JigsawBlock) continue;
                    blocks.add(new BlockPlacement(info.pos(), info.state(), info.nbt() != null ? info.nbt().copy() : null));
                }

                // Extract entities
                @SuppressWarnings("unchecked")
                List<StructureTemplate.StructureEntityInfo> entityInfoList =
                        (List<StructureTemplate.StructureEntityInfo>) ENTITY_LIST_FIELD.get(template);
                List<EntityPlacement> entities = new ArrayList<>(entityInfoList.size());
                for (StructureTemplate.StructureEntityInfo info : entityInfoList) {
                    // Tags are copied, so the cache does not share tag objects with the template.
                    entities.add(new EntityPlacement(info.blockPos, info.nbt.copy()));
                }

                // Extract jigsaws
                List<StructureTemplate.StructureBlockInfo> jigsawBlocks = getShuffledJigsaws(element);
                List<JigsawInfo> jigsaws = new ArrayList<>(jigsawBlocks.size());
                for (StructureTemplate.StructureBlockInfo info : jigsawBlocks) {
                    CompoundTag nbt = info.nbt();
                    // Jigsaws without a string name cannot be linked and are dropped.
                    if (nbt != null && nbt.contains("name", Tag.TAG_STRING)) {
                        String name = nbt.getString("name");
                        Direction facing = getFacingFromInfo(info);
                        String finalState = nbt.getString("final_state");
                        // An empty final_state becomes air, so the jigsaw spot is cleared rather
                        // than left as a jigsaw block.
                        if (finalState.isEmpty()) finalState = "minecraft:air";
                        jigsaws.add(new JigsawInfo(info.pos(), facing, name, finalState));
                    }
                }

                // Compute local bounding box (size + offset)
                int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
                int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
                // scan all blocks and entities
                for (StructureTemplate.StructureBlockInfo info : blockInfoList) {
                    BlockPos pos = info.pos();
                    minX = Math.min(minX, pos.getX());
                    minY = Math.min(minY, pos.getY());
                    minZ = Math.min(minZ, pos.getZ());
                    maxX = Math.max(maxX, pos.getX());
                    maxY = Math.max(maxY, pos.getY());
                    maxZ = Math.max(maxZ, pos.getZ());
                }
                for (StructureTemplate.StructureEntityInfo info : entityInfoList) {
                    BlockPos pos = info.blockPos;
                    minX = Math.min(minX, pos.getX());
                    minY = Math.min(minY, pos.getY());
                    minZ = Math.min(minZ, pos.getZ());
                    maxX = Math.max(maxX, pos.getX());
                    maxY = Math.max(maxY, pos.getY());
                    maxZ = Math.max(maxZ, pos.getZ());
                }
                // Create a local AABB that exactly spans the integer coordinates
                AABB localBounds = new AABB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);

                // The +1 on the max side makes the box enclose whole blocks. For example, blocks
                // from (0, 0, 0) to (4, 2, 3) give a box from (0, 0, 0) to (5, 3, 4).
                return new PlacementData(blocks, entities, jigsaws, localBounds);
            } catch (Exception e) {
                // Any reflection or cast failure surfaces as a RuntimeException naming the
                // template.
                throw new RuntimeException("Failed to extract placement data for " + key, e);
            }
        });
    }

    // Transform raw data to world coordinates and compute world bounding box
    private record TransformedData(PlacementData data, AABB worldBounds) {}

    /**
     * Turns cached template-local data into world data for one placement. Each block, entity and
     * jigsaw position is rotated about the template origin and offset by worldPos, and block
     * states are rotated to match. Along the way, room-bound blocks get a RoomId tag, doors, cages
     * and altars are registered with RoomManager, and trial spawners get a loot table. Tags are
     * copied before edits, so the cached input stays as it was.
     */
    private TransformedData transformData(PlacementData rawData, BlockPos worldPos, Rotation rotation,
                                          @Nullable String roomId, boolean isBossRoom) {
        List<BlockPlacement> transformedBlocks = new ArrayList<>(rawData.blocks().size());
        for (BlockPlacement bp : rawData.blocks()) {
            // With CLOCKWISE_90, local (x, y, z) becomes (-z, y, x). For example, (2, 0, 5) placed
            // at worldPos (100, 64, 0) lands at (95, 64, 2).
            BlockPos transformedLocal = StructureTemplate.transform(bp.pos(), Mirror.NONE, rotation, BlockPos.ZERO);
            BlockPos worldBlockPos = worldPos.offset(transformedLocal);
            BlockState transformedState = bp.state().rotate(rotation);
            CompoundTag nbt = bp.nbt() != null ? bp.nbt().copy() : null;

            // Summon, remains and tomb door core blocks receive the room id in their tag. A null
            // tag is replaced by a fresh one first, and the tomb door core branch below writes the
            // same key again.
            if (roomId != null && (transformedState.getBlock() instanceof SkeletonKingSummonBlock
                    || transformedState.getBlock() instanceof SkeletonKingRemainsBlock
                    || transformedState.getBlock() instanceof TombDoorCoreBlock)) {
                if (nbt == null) nbt = new CompoundTag();
                nbt.putString("RoomId", roomId);
            }
            if (transformedState.getBlock() instanceof EmblemBlock && roomId != null) {
                if (nbt == null) nbt = new CompoundTag();
                nbt.putString("RoomId", roomId);
            }

            if (transformedState.getBlock() instanceof TombDoorCoreBlock && roomId != null) {
                if (nbt == null) nbt = new CompoundTag();
                nbt.putString("RoomId", roomId);
                // Registered at the world position, after rotation and offset.
                RoomManager.get(level).registerDoor(roomId, worldBlockPos);
            }

            // Cages are registered as elite or normal spawners according to their IS_ELITE state;
            // their tag is left unchanged.
            if (transformedState.getBlock() instanceof ChallengeCageBlock) {
                boolean elite = transformedState.getValue(ChallengeCageBlock.IS_ELITE);
                if (roomId != null) {
                    if (elite) {
                        RoomManager.get(level).registerEliteSpawner(roomId, worldBlockPos);
                    } else {
                        RoomManager.get(level).registerNormalSpawner(roomId, worldBlockPos);
                    }
                }
            }

            if (transformedState.getBlock() instanceof ChallengeAltarBlock) {
                if (roomId != null) {
                    if (nbt == null) nbt = new CompoundTag();
                    nbt.putString("RoomId", roomId);
                    RoomManager.get(level).registerAltar(roomId, worldBlockPos);
                }
            }

            // A trial spawner's tag is rebuilt from the template's tag, and the result lists the
            // brimedex trial chest table with weight 1 under normal_config.
            if (transformedState.getBlock() instanceof TrialSpawnerBlock) {
                // Use the original NBT (before we modified 'nbt'), if any
                CompoundTag existingNbt = bp.nbt() != null ? bp.nbt().copy() : new CompoundTag();
                if (!existingNbt.contains("normal_config")) {
                    // No existing normal_config, create a new one with our loot tables
                    CompoundTag normalConfig = new CompoundTag();
                    ListTag lootTablesList = new ListTag();
                    CompoundTag lootEntry = new CompoundTag();
                    lootEntry.putString("data", "brimedex:chests/trial");
                    lootEntry.putInt("weight", 1);
                    lootTablesList.add(lootEntry);
                    normalConfig.put("loot_tables_to_eject", lootTablesList);
                    existingNbt.put("normal_config", normalConfig);
                } else {
                    // Spawner already has normal_config; just add our loot tables to it
                    CompoundTag normalConfig = existingNbt.getCompound("normal_config");
                    // The new list replaces any loot_tables_to_eject already in that config.
                    ListTag lootTablesList = new ListTag();
                    CompoundTag lootEntry = new CompoundTag();
                    lootEntry.putString("data", "brimedex:chests/trial");
                    lootEntry.putInt("weight", 1);
                    lootTablesList.add(lootEntry);
                    normalConfig.put("loot_tables_to_eject", lootTablesList);
                }
                nbt = existingNbt; // use the modified NBT as final
            }

            transformedBlocks.add(new BlockPlacement(worldBlockPos, transformedState, nbt));
        }

        List<EntityPlacement> transformedEntities = new ArrayList<>();
        for (EntityPlacement ep : rawData.entities()) {
            BlockPos transformedLocal = StructureTemplate.transform(ep.pos(), Mirror.NONE, rotation, BlockPos.ZERO);
            BlockPos worldEntityPos = worldPos.offset(transformedLocal);
            CompoundTag nbt = ep.nbt().copy();
            // Only skeleton king entities in a boss room get the room id. Entity positions are
            // rotated and offset the same way as blocks.
            if (roomId != null && isBossRoom && isBossEntity(nbt)) {
                nbt.putString("RoomId", roomId);
            }
            transformedEntities.add(new EntityPlacement(worldEntityPos, nbt));
        }

        List<JigsawInfo> transformedJigsaws = new ArrayList<>();
        for (JigsawInfo ji : rawData.jigsaws()) {
            BlockPos transformedLocal = StructureTemplate.transform(ji.pos(), Mirror.NONE, rotation, BlockPos.ZERO);
            BlockPos worldJigsawPos = worldPos.offset(transformedLocal);
            // Facings only turn with the rotation; no mirror is applied.
            Direction transformedFacing = applyRotationAndMirror(ji.facing(), rotation);

            // Add as a placed block (final state)
            ResourceLocation finalStateId = ResourceLocation.tryParse(ji.finalState());
            // Only a bare block id resolves. Anything that fails to parse, or has no registry
            // entry, falls back to air, and the block's default state is used.
            if (finalStateId == null) finalStateId = ResourceLocation.parse("minecraft:air");
            ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, finalStateId);
            BlockState finalBlockState = level.registryAccess()
                    .lookupOrThrow(Registries.BLOCK)
                    .get(blockKey)
                    .map(holder -> holder.value().defaultBlockState())
                    .orElse(Blocks.AIR.defaultBlockState());
            transformedBlocks.add(new BlockPlacement(worldJigsawPos, finalBlockState, null));

            // Keep jigsaw info for route processing
            transformedJigsaws.add(new JigsawInfo(worldJigsawPos, transformedFacing, ji.name(), ji.finalState()));
        }


        // The world box comes from the eight corner blocks of the local box, rotated and offset.
        // The -1 turns the exclusive max into the last block, and the +1 below restores it after
        // rotation. For example, with CLOCKWISE_90 and local blocks 0..4, 0..2, 0..3, x corners
        // {0, 4} and z corners {0, 3} become x in {-3, 0} and z in {0, 4}. That gives a 4 by 3 by
        // 5 box starting at worldPos - (3, 0, 0).
        AABB localBounds = rawData.localBounds();
        List<Vec3> corners = new ArrayList<>();
        for (double x : new double[]{localBounds.minX, localBounds.maxX - 1}) {
            for (double y : new double[]{localBounds.minY, localBounds.maxY - 1}) {
                for (double z : new double[]{localBounds.minZ, localBounds.maxZ - 1}) {
                    BlockPos transformedLocal = StructureTemplate.transform(new BlockPos((int)x, (int)y, (int)z), Mirror.NONE, rotation, BlockPos.ZERO);
                    Vec3 worldCorner = new Vec3(worldPos.getX() + transformedLocal.getX(),
                            worldPos.getY() + transformedLocal.getY(),
                            worldPos.getZ() + transformedLocal.getZ());
                    corners.add(worldCorner);
                }
            }
        }
        double minX = corners.stream().mapToDouble(Vec3::x).min().orElse(0);
        double minY = corners.stream().mapToDouble(Vec3::y).min().orElse(0);
        double minZ = corners.stream().mapToDouble(Vec3::z).min().orElse(0);
        double maxX = corners.stream().mapToDouble(Vec3::x).max().orElse(0);
        double maxY = corners.stream().mapToDouble(Vec3::y).max().orElse(0);
        double maxZ = corners.stream().mapToDouble(Vec3::z).max().orElse(0);
        AABB worldBounds = new AABB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1); // +1 because integer coordinates represent block boundaries

        // The returned data keeps the local bounds; the world box travels separately as
        // worldBounds.
        return new TransformedData(new PlacementData(transformedBlocks, transformedEntities, transformedJigsaws, rawData.localBounds()), worldBounds);
    }

    /**
     * Matches on the exact entity id string; a missing id reads as empty and does not match.
     */
    private boolean isBossEntity(CompoundTag nbt) {
        String id = nbt.getString("id");
        return id.equals("brimedex:skeleton_king");
    }

    /**
     * Places one batch per server-executor task and submits itself again while placeNextBatch
     * reports more. The completion runs in the same task that placed the last batch.
     */
    private void scheduleBatchPlacement(BatchPlacer placer, Runnable onComplete) {
        level.getServer().execute(() -> {
            boolean more = placer.placeNextBatch();
            if (more) {
                scheduleBatchPlacement(placer, onComplete);
            } else {
                if (onComplete != null) onComplete.run();
            }
        });
    }

    /**
     * Grows the next pieces from a finished one. For each child of the step that produced it, the
     * first placed jigsaw whose name equals the child's door gets a generateStep task, and then
     * the queue is restarted.
     */
    private void processPlacedJigsaws(PlacementData finalData, @Nullable String stepId) {
        if (stepId == null) return;
        RoutineStep currentStep = stepMap.get(stepId);
        if (currentStep == null) return;
        List<RoutineStep> subSteps = currentStep.getRoutine();
        if (subSteps == null || subSteps.isEmpty()) return;

        // Extract parentStaircaseId from the first jigsaw block's room (if any)
        String parentStaircaseId = null;
        // The staircase id to pass down is read from the room RoomManager reports at the first
        // jigsaw's world position. It is null when there are no jigsaws or no room is found there;
        // otherwise it is the room's value, or an empty string.
        if (!finalData.jigsaws().isEmpty()) {
            BlockPos samplePos = finalData.jigsaws().getFirst().pos();
            RoomManager rm = RoomManager.get(level);
            String roomId = rm.getRoomIdAt(samplePos);
            if (roomId != null) {
                RoomState room = rm.getRooms().get(roomId);
                if (room != null) {
                    parentStaircaseId = room.getParentStaircaseId();
                    if (parentStaircaseId == null) parentStaircaseId = "";
                } else {
                    parentStaircaseId = "";
                }
            }
        }
        String finalParentStaircaseId = parentStaircaseId;

        for (RoutineStep subStep : subSteps) {
            // The jigsaws come in the cached order, so the same door wins for a given template
            // each time.
            for (JigsawInfo jigsaw : finalData.jigsaws()) {
                if (subStep.getDoor().equals(jigsaw.name())) {
                    taskQueue.offer(() -> generateStep(subStep, jigsaw.pos(), jigsaw.facing(), stepId, finalParentStaircaseId));
                    break;
                }
            }
        }
        // Needed because the drain loop may have gone idle while this piece's batches were being
        // placed.
        scheduleNext();
    }

    /**
     * Wraps a single structure id as a rigid pool element with the empty processor list and
     * waterlogging applied, so a step can name a template directly instead of a pool. Throws if
     * the processor registry lacks minecraft:empty.
     */
    @Nullable
    private SinglePoolElement createElementFromStructure(ResourceLocation structureId) {
        if (structureId == null) return null;
        Registry<StructureProcessorList> processorRegistry =
                level.registryAccess().registryOrThrow(Registries.PROCESSOR_LIST);
        Holder<StructureProcessorList> emptyProcessorHolder = processorRegistry.getHolder(ResourceLocation.parse("minecraft:empty"))
                .orElseThrow(() -> new RuntimeException("Missing minecraft:empty processor list"));
        StructureTemplatePool.Projection projection =
                StructureTemplatePool.Projection.RIGID;
        StructurePoolElement element =
                StructurePoolElement.single(
                        structureId.toString(), emptyProcessorHolder, LiquidSettings.APPLY_WATERLOGGING
                ).apply(projection);
        if (element instanceof SinglePoolElement single) {
            return single;
        }
        return null;
    }

    /**
     * Solves the rotation and origin that put the entry jigsaw at targetEntryPos, facing
     * requiredEntryFacing. A horizontal facing is matched by exactly one rotation. UP or DOWN is
     * unchanged by every rotation, so all four match and CLOCKWISE_180 is preferred. For example,
     * an entry at local (2, 0, 0) facing north against a required south: CLOCKWISE_180 maps it to
     * (-2, 0, 0), so the origin is targetEntryPos + (2, 0, 0). Returns null when no rotation fits.
     */
    @Nullable
    private PlacementResult tryPlacement(SinglePoolElement element,
                                         JigsawInfo entry,
                                         BlockPos targetEntryPos,
                                         Direction requiredEntryFacing) {
        BlockPos entryLocalPos = entry.pos();
        Direction entryLocalFacing = entry.facing();

        List<PlacementResult> validPlacements = new ArrayList<>();

        for (Rotation rotation : Rotation.values()) {
            Direction rotatedFacing = rotation.rotate(entryLocalFacing);
            if (rotatedFacing == requiredEntryFacing) {
                BlockPos transformedPos = StructureTemplate.transform(entryLocalPos, Mirror.NONE, rotation, BlockPos.ZERO);
                BlockPos placePos = targetEntryPos.subtract(transformedPos);
                validPlacements.add(new PlacementResult(placePos, rotation, Mirror.NONE));
            }
        }

        if (validPlacements.isEmpty()) {
            return null;
        }

        for (PlacementResult p : validPlacements) {
            if (p.rotation() == Rotation.CLOCKWISE_180) {
                return p;
            }
        }
        return validPlacements.getFirst();
    }

    /**
     * Draws an element from the registered pool with this generator's random source. An unknown
     * pool, or a drawn element that is not a single-template element, gives null, and the caller
     * places nothing.
     */
    @Nullable
    private SinglePoolElement pickRandomTemplate(ResourceLocation poolId) {
        if (poolId == null) return null;
        Registry<StructureTemplatePool> registry =
                level.registryAccess().registryOrThrow(Registries.TEMPLATE_POOL);
        StructureTemplatePool pool = registry.get(poolId);
        if (pool == null) {
            return null;
        }
        StructurePoolElement element = pool.getRandomTemplate(random);
        if (element instanceof SinglePoolElement single) {
            return single;
        }
        return null;
    }

    /**
     * Returns the first jigsaw, in a fresh random order, whose string name equals name, with its
     * local position, its facing and a final_state that defaults to air. Returns null if none
     * matches.
     */
    @Nullable
    private JigsawInfo findJigsawInElement(SinglePoolElement element, String name) {
        List<StructureTemplate.StructureBlockInfo> jigsaws = getShuffledJigsaws(element);
        for (StructureTemplate.StructureBlockInfo info : jigsaws) {
            CompoundTag nbt = info.nbt();
            if (nbt != null && nbt.contains("name", Tag.TAG_STRING)) {
                String nbtName = nbt.getString("name");
                if (name.equals(nbtName)) {
                    Direction facing = getFacingFromInfo(info);
                    String finalState = nbt.getString("final_state");
                    if (finalState.isEmpty()) finalState = "minecraft:air";
                    return new JigsawInfo(info.pos(), facing, nbtName, finalState);
                }
            }
        }
        return null;
    }

    /**
     * Positions are template-local with no rotation, and each call draws values from the
     * generator's random source.
     */
    private List<StructureTemplate.StructureBlockInfo> getShuffledJigsaws(SinglePoolElement element) {
        return element.getShuffledJigsawBlocks(templateManager, BlockPos.ZERO, Rotation.NONE, random);
    }

    /**
     * Facing is read from NBT, as either a name or a 3D index. An unknown name
     * or a missing tag falls back to the block state's front facing.
     */
    private Direction getFacingFromInfo(StructureTemplate.StructureBlockInfo info) {
        CompoundTag nbt = info.nbt();
        if (nbt != null) {
            if (nbt.contains("facing", Tag.TAG_STRING)) {
                Direction dir = Direction.byName(nbt.getString("facing"));
                if (dir != null) return dir;
            } else if (nbt.contains("facing", Tag.TAG_INT)) {
                // An integer facing is a 3D data index in the order down, up, north, south, west,
                // east; values out of range wrap instead of failing.
                return Direction.from3DDataValue(nbt.getInt("facing"));
            }
        }
        return JigsawBlock.getFrontFacing(info.state());
    }

    /**
     * Applies the rotation alone: horizontal facings turn, while UP and DOWN come back unchanged.
     */
    private Direction applyRotationAndMirror(Direction facing, Rotation rotation) {
        return rotation.rotate(facing);
    }

    /**
     * Mirror is always NONE in the placements this code builds.
     */
    private record PlacementResult(BlockPos pos, Rotation rotation, Mirror mirror) {}


}
