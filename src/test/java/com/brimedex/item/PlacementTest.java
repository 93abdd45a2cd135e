/*
 * Checks placement and generated data for items. A trophy used on the floor stands upright with a
 * 16-step rotation taken from the player's yaw, and one used on a wall face hangs facing out of
 * that face. Each of the four skeleton spawn eggs puts exactly one entity of its type on the block
 * it is used on. Finally, a data run writes the Tomb Quiver's shaped crafting recipe, which is
 * read back as JSON and checked key by key.
 */
package com.brimedex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;
import com.brimedex.block.ModBlocks;
import com.brimedex.block.TrophyBlock;
import com.brimedex.entity.ModEntities;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class PlacementTest extends HostTest {
    @Test
    void aTrophyStandsOnTheFloorTurnedToThePlayerOrHangsOnAWall() {
        TestWorld.floor(level, -5, -5, 5, 5, 65);
        ServerPlayer player = host.addPlayer("collector", 0.5, 65, 3.5, GameType.SURVIVAL);
        player.setYRot(90);
        // Two trophies are given because survival use takes one per placement, and the wall
        // placement below needs the second.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SKELETON_KING_TROPHY_ITEM.get(), 2));
        // Using the top of the floor block at y 64 places the trophy at y 65.
        TestWorld.use(player, new BlockPos(0, 64, 0));
        var floor = level.getBlockState(new BlockPos(0, 65, 0));
        assertEquals(ModBlocks.SKELETON_KING_TROPHY.get(), floor.getBlock());
        assertEquals(Direction.UP, floor.getValue(TrophyBlock.FACING));
        // 12 of 16 steps of 22.5° is 270°, the player's yaw of 90 turned half round, so the trophy
        // faces the player.
        assertEquals(12, floor.getValue(TrophyBlock.ROTATION));

        BlockPos wall = new BlockPos(3, 65, 0);
        level.setBlock(wall, Blocks.DIRT.defaultBlockState(), 3);
        // Using the dirt's west face places the trophy at x 2, on that side of the dirt.
        TestWorld.use(player, wall, Direction.WEST);
        assertEquals(Direction.WEST, level.getBlockState(wall.relative(Direction.WEST)).getValue(TrophyBlock.FACING));
    }

    @Test
    void eachSpawnEggSpawnsItsSkeleton() {
        TestWorld.floor(level, 95, -5, 105, 5, 65);
        ServerPlayer player = host.addPlayer("breeder", 100.5, 65, 3.5, GameType.SURVIVAL);
        Map<Item, EntityType<?>> eggs = Map.of(
                ModItems.SKELETON_WARRIOR_SPAWN_EGG.get(), ModEntities.SKELETON_WARRIOR.get(),
                ModItems.SKELETON_ARCHER_SPAWN_EGG.get(), ModEntities.SKELETON_ARCHER.get(),
                ModItems.SKELETON_WARLOCK_SPAWN_EGG.get(), ModEntities.SKELETON_WARLOCK.get(),
                ModItems.SKELETON_KING_SPAWN_EGG.get(), ModEntities.SKELETON_KING.get());
        // Map.of gives no fixed order, so which egg lands at which x varies. Each egg still gets
        // its own block, 3 apart: 96, 99, 102 and 105, all inside the floor.
        int x = 96;
        for (Map.Entry<Item, EntityType<?>> egg : eggs.entrySet()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(egg.getKey()));
            BlockPos ground = new BlockPos(x, 64, 0);
            TestWorld.use(player, ground);
            // Counts only entities of the egg's type in the one-block box above the clicked
            // ground.
            List<Entity> spawned = level.getEntitiesOfClass(Entity.class, new AABB(ground.above()), e -> e.getType() == egg.getValue());
            assertEquals(1, spawned.size(), egg.getValue().toString());
            x += 3;
        }
    }

    @Test
    void theDataRunWritesTheQuiverRecipe() throws Exception {
        Path out = gameDir.resolve("generated");
        // Writes the generated data into the test's game directory, and the recipe is read from
        // there.
        host.runData(out);
        JsonObject recipe = JsonParser.parseString(Files.readString(out.resolve("data/brimedex/recipe/tomb_quiver.json"))).getAsJsonObject();
        assertEquals("minecraft:crafting_shaped", recipe.get("type").getAsString());
        // The rows are compared as JSON text: crystal A at top left, leather B around, iron C on
        // the diagonal.
        assertEquals("[\"AB \",\"BCB\",\" BC\"]", recipe.get("pattern").toString());
        assertEquals("brimedex:crimson_crystal", recipe.getAsJsonObject("key").getAsJsonObject("A").get("item").getAsString());
        assertEquals("minecraft:leather", recipe.getAsJsonObject("key").getAsJsonObject("B").get("item").getAsString());
        assertEquals("minecraft:iron_ingot", recipe.getAsJsonObject("key").getAsJsonObject("C").get("item").getAsString());
        assertEquals("brimedex:tomb_quiver", recipe.getAsJsonObject("result").get("id").getAsString());
    }
}
