/*
 * Saves two small templates from placed blocks, then generates a dungeon from a routine config. It
 * decodes the structure through its registered codec, places the one piece in a chunk and ticks
 * the host until queued work stops. The main test checks that the start sits at the chunk corner
 * and that the room is joined at the start's east jigsaw, turned so its entry meets it. The room's
 * blocks and warrior turn with it. It also checks that RoomManager records rooms, areas, altars,
 * spawners, doors and boss rooms, and that these survive a save and load. The other tests cover a
 * door that matches no jigsaw and a routine with no start, each in its own chunk 20 chunks along
 * x.
 */
package com.brimedex.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.block.ChallengeAltarBlock;
import com.brimedex.block.ChallengeCageBlock;
import com.brimedex.block.ModBlocks;
import com.brimedex.block.TombDoorCoreBlock;
import com.brimedex.block.entity.ChallengeAltarBlockEntity;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.dungeon.room.RoomState;
import com.brimedex.dungeon.tomb.ChallengeType;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonWarriorEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JigsawBlock;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Two templates saved from blocks placed in the level: a start whose jigsaw "start_door" faces
 * east, and a room whose entry jigsaw faces north (so it must turn counter-clockwise to face the
 * door), holding an altar, a cage, a tomb door core and a warrior.
 */
class DungeonGenerationTest extends HostTest {
    @BeforeAll
    static void saveTemplates() {
        // The templates are built far from the generation sites at x 0, 320 and 640, so their
        // blocks never mix with generated ones.
        BlockPos start = new BlockPos(1000, 80, 1000);
        // The floor at height 81 lays dirt one below, at y 80, which is the template's bottom
        // layer.
        TestWorld.floor(level, 1000, 1000, 1004, 1004, 81);
        // The start's jigsaw is on its east edge (local x 4), one layer above the dirt, and
        // becomes stone when the start is placed.
        jigsaw(start.offset(4, 1, 2), Direction.EAST, "brimedex:start_door", "minecraft:stone");
        // The 5x2x5 box from the start corner is copied, and true takes entities along with it.
        host.server.getStructureManager().getOrCreate(ResourceLocation.parse("brimedex:test_start"))
                .fillFromWorld(level, start, new BlockPos(5, 2, 5), true, null);

        BlockPos room = new BlockPos(2000, 80, 2000);
        TestWorld.floor(level, 2000, 2000, 2004, 2004, 81);
        // The room's entry jigsaw is on its north edge (local z 0) and becomes air when the room
        // is placed.
        jigsaw(room.offset(2, 1, 0), Direction.NORTH, "brimedex:room_entry", "minecraft:air");
        level.setBlock(room.offset(2, 1, 4), ModBlocks.CHALLENGE_ALTAR.get().defaultBlockState().setValue(ChallengeAltarBlock.TYPE, ChallengeType.WARRIOR), 3);
        level.setBlock(room.offset(0, 1, 2), ModBlocks.CHALLENGE_CAGE.get().defaultBlockState(), 3);
        level.setBlock(room.offset(4, 1, 2), ModBlocks.TOMB_DOOR_CORE.get().defaultBlockState().setValue(TombDoorCoreBlock.FACING, Direction.EAST), 3);
        // The warrior stands at the room's centre while the template is filled, so it is saved
        // into the template. It is discarded afterwards so only generated copies remain.
        SkeletonWarriorEntity warrior = ModEntities.SKELETON_WARRIOR.get().create(level);
        warrior.setPos(2002.5, 81, 2002.5);
        level.addFreshEntity(warrior);
        host.server.getStructureManager().getOrCreate(ResourceLocation.parse("brimedex:test_room"))
                .fillFromWorld(level, room, new BlockPos(5, 2, 5), true, null);
        warrior.discard();
    }

    private static void jigsaw(BlockPos pos, Direction facing, String name, String finalState) {
        level.setBlock(pos, Blocks.JIGSAW.defaultBlockState().setValue(JigsawBlock.FACING, facing), 3);
        JigsawBlockEntity jigsaw = (JigsawBlockEntity) level.getBlockEntity(pos);
        jigsaw.setName(ResourceLocation.parse(name));
        // The final state is the block that replaces the jigsaw when the template is placed.
        jigsaw.setFinalState(finalState);
    }

    /** Decodes the structure JSON, finds its point on the chunk, post-processes it, and ticks until the work is done. */
    @SuppressWarnings("unchecked")
    private static void generate(String routine, ChunkPos chunk) throws InterruptedException {
        // The structure is built the way data would build it, by decoding JSON that names the type
        // and routine through that type's codec.
        Map<String, Object> json = new Gson().fromJson("{\"type\": \"brimedex:dungeon\", \"routine_config\": \"" + routine + "\"}", Map.class);
        Structure structure = BuiltInRegistries.STRUCTURE_TYPE.get(ResourceLocation.parse((String) json.get("type"))).codec().decode(json);
        ChunkGenerator generator = new ChunkGenerator(100);
        // A fixed seed of 42 keeps the placement and the chosen room the same on every run.
        StructureStart start = structure.generate(new Structure.GenerationContext(level.registryAccess(), generator, new RandomState(), chunk, level, 42L));
        assertEquals(1, start.pieces().size());
        start.placeInChunk(level, new StructureManager(), generator, RandomSource.create(7), new BoundingBox(chunk.getWorldPosition()), chunk);
        // Ticks until 20 ticks in a row find no pending server tasks, and any new task starts the
        // count again. The 5 ms pause between idle ticks gives work still being handed to the
        // server time to arrive before the next check.
        for (int idle = 0; idle < 20; ) {
            host.tick();
            if (host.server.hasPendingTasks()) idle = 0;
            else {
                idle++;
                Thread.sleep(5);
            }
        }
    }

    private static BlockState at(int x, int y, int z) { return level.getBlockState(new BlockPos(x, y, z)); }

    @Test
    void aRoutineGeneratesItsRoomsJoinedDoorToDoor() throws Exception {
        // A warrior may stroll off once it is in the level, so where it joined is what is checked.
        List<BlockPos> warriorsJoined = new ArrayList<>();
        // Records the block position of each warrior as it joins the level, whoever spawns it.
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
            if (event.getEntity() instanceof SkeletonWarriorEntity) warriorsJoined.add(event.getEntity().blockPosition());
        });
        generate("test_dungeon", new ChunkPos(0, 0));
        // The start sits at the chunk's corner, 46 under the surface: origin (0, 54, 0).
        assertTrue(at(0, 54, 0).is(Blocks.DIRT) && at(4, 54, 4).is(Blocks.DIRT));
        assertTrue(at(4, 55, 2).is(Blocks.STONE), "the start's jigsaw became its final state");
        // The room is turned a quarter counter-clockwise around (5, 54, 4), its entry at (5, 55, 2).
        assertTrue(at(5, 55, 2).isAir(), "the entry jigsaw became air");
        // A template point at local (x, z) lands at (5 + z, 4 - x). So the altar at (2, 4) is at
        // (9, 2), the cage at (0, 2) is at (7, 4), the door at (4, 2) is at (7, 0) and the warrior
        // at (2, 2) is at (7, 2).
        assertTrue(at(5, 54, 0).is(Blocks.DIRT) && at(9, 54, 4).is(Blocks.DIRT));
        assertEquals(ChallengeType.WARRIOR, at(9, 55, 2).getValue(ChallengeAltarBlock.TYPE));
        assertTrue(at(7, 55, 4).getBlock() instanceof ChallengeCageBlock);
        assertEquals(Direction.NORTH, at(7, 55, 0).getValue(TombDoorCoreBlock.FACING), "east turned counter-clockwise");
        assertEquals(List.of(new BlockPos(7, 55, 2)), warriorsJoined);

        RoomManager rooms = RoomManager.get(level);
        // A start's id is "start_", the routine name and its origin coordinates.
        String startId = "start_test_dungeon_0_54_0";
        String roomId = rooms.getRooms().keySet().stream().filter(id -> !id.equals(startId)).findFirst().orElseThrow();
        assertEquals(Set.of(startId, roomId), rooms.getRooms().keySet());
        // The protection areas are the pieces' block boxes with exclusive maxima, covering 5 wide,
        // 2 high and 5 deep.
        assertEquals(new AABB(0, 54, 0, 5, 56, 5), rooms.getRooms().get(startId).getProtectionArea());
        assertEquals(new AABB(5, 54, 0, 10, 56, 5), rooms.getRooms().get(roomId).getProtectionArea());
        assertEquals("room_1", rooms.getRooms().get(roomId).getStepId());
        assertEquals(List.of(new BlockPos(9, 55, 2)), rooms.getAltars(roomId));
        assertEquals(List.of(new BlockPos(7, 55, 4)), rooms.getNormalSpawners(roomId));
        assertEquals(List.of(new BlockPos(7, 55, 0)), rooms.getDoors(roomId));
        // The generated room is the only boss room.
        assertEquals(Set.of(roomId), rooms.getBossRooms());
        assertEquals(roomId, ((ChallengeAltarBlockEntity) level.getBlockEntity(new BlockPos(9, 55, 2))).getRoomId());

        CompoundTag saved = rooms.save(new CompoundTag(), level.registryAccess());
        RoomManager loaded = RoomManager.load(saved, level.registryAccess());
        // Saving the loaded manager gives back the same tag, so nothing is lost or added in the
        // round trip.
        assertEquals(saved, loaded.save(new CompoundTag(), level.registryAccess()));
        RoomState loadedRoom = loaded.getRooms().get(roomId);
        assertEquals(new AABB(5, 54, 0, 10, 56, 5), loadedRoom.getProtectionArea());
        assertEquals(Set.of(new BlockPos(7, 55, 0)), loadedRoom.getDoors());
        assertEquals(List.of(new BlockPos(9, 55, 2)), loaded.getAltars(roomId));
        assertEquals(Set.of(roomId), loaded.getBossRooms());
    }

    @Test
    void aStepWhoseDoorMatchesNoJigsawAddsNothing() throws Exception {
        generate("test_unmatched", new ChunkPos(20, 0));
        assertTrue(at(320, 54, 0).is(Blocks.DIRT), "the start is placed");
        // At (325, 54, 0) a joined room's floor would begin.
        assertTrue(at(325, 54, 0).isAir(), "nothing beyond its door");
        assertEquals(List.of("start_test_unmatched_320_54_0"),
                RoomManager.get(level).getRooms().entrySet().stream().filter(e -> e.getValue().getProtectionArea().minX >= 320)
                        .map(Map.Entry::getKey).toList());
    }

    @Test
    void aRoutineThatNamesNoStartGeneratesNothing() throws Exception {
        // RoomManager is shared by all tests in this level, so the count is taken first and
        // compared after.
        int roomsBefore = RoomManager.get(level).getRooms().size();
        generate("test_no_start", new ChunkPos(40, 0));
        // At (640, 54, 0) a start placed in this chunk would have its origin.
        assertTrue(at(640, 54, 0).isAir());
        assertEquals(roomsBefore, RoomManager.get(level).getRooms().size());
        assertFalse(RoomManager.get(level).getRooms().keySet().stream().anyMatch(id -> id.contains("test_no_start")));
    }
}
