/*
 * Drives a tomb door, a core block with a part block above it, through real uses by one survival
 * player and checks its open flag, its collision and its timing as the host ticks. The first test
 * traces a full swing. The use lands on the part and reaches the core, the door stays solid for 20
 * ticks and turns passable on the 21st, and after a close it turns solid again on the 8th tick.
 * The second test covers a locked core and a one-way core used from the wrong side, and shows that
 * a one-way door loses that flag once it has opened.
 */
package com.brimedex.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimedex.HostTest;
import com.brimedex.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TombDoorTest extends HostTest {
    /**
     * Created once for both tests, so its shownMessages list keeps messages from earlier uses, and
     * the tests read only its last entry.
     */
    static ServerPlayer player;

    @BeforeAll
    static void setUp() {
        player = host.addPlayer("keeper", 0.5, 65, 3.5, GameType.SURVIVAL);
    }

    private static BlockState door(BlockPos pos) { return level.getBlockState(pos); }

    /**
     * A position counts as solid when its collision shape is non-empty, which is how a closed or
     * mid-swing door is told apart from a passable one.
     */
    private static boolean solid(BlockPos pos) { return !door(pos).getCollisionShape(level, pos).isEmpty(); }

    @Test
    void aUseOpensAndClosesTheDoorOverItsTimers() {
        BlockPos core = new BlockPos(0, 65, 0);
        BlockPos part = core.above();
        // Flag 3 updates neighbours and sends the change to clients, so both blocks are in place
        // before the first use.
        level.setBlock(core, ModBlocks.TOMB_DOOR_CORE.get().defaultBlockState(), 3);
        level.setBlock(part, ModBlocks.TOMB_DOOR_PART.get().defaultBlockState(), 3);

        assertEquals(InteractionResult.SUCCESS, TestWorld.use(player, part, Direction.NORTH), "the part hands the use to its core");
        assertTrue(door(core).getValue(TombDoorCoreBlock.OPEN));
        assertTrue(solid(core) && solid(part), "solid while it starts swinging open");
        assertEquals(InteractionResult.CONSUME, TestWorld.use(player, core), "refused while it moves");
        // The door is still solid after 20 ticks, and the next single tick is the first at which
        // both blocks lose their collision.
        host.tick(20);
        assertTrue(solid(core));
        host.tick();
        assertFalse(solid(core) || solid(part), "passable halfway through the opening");
        // This brings the count to 40 ticks since the use, so the door has stopped moving and the
        // following use is taken as a close rather than refused.
        host.tick(19);

        TestWorld.use(player, core);
        assertFalse(door(core).getValue(TombDoorCoreBlock.OPEN));
        assertFalse(solid(core));
        // While closing, the door stays passable for 7 ticks and turns solid on the 8th.
        host.tick(7);
        assertFalse(solid(core));
        host.tick();
        assertTrue(solid(core) && solid(part), "solid again partway through the closing");
    }

    @Test
    void lockedAndOneWayDoorsRefuseWithAMessage() {
        BlockPos locked = new BlockPos(10, 65, 0);
        // This core is locked but otherwise in its default state, so the refusal comes from LOCKED
        // alone.
        level.setBlock(locked, ModBlocks.TOMB_DOOR_CORE.get().defaultBlockState().setValue(TombDoorCoreBlock.LOCKED, true), 3);
        assertEquals(InteractionResult.CONSUME, TestWorld.use(player, locked));
        assertFalse(door(locked).getValue(TombDoorCoreBlock.OPEN));
        assertEquals("door.locked", player.shownMessages.getLast().getString());

        BlockPos oneWay = new BlockPos(20, 65, 0);
        // The core faces NORTH, so a use from the SOUTH side is refused and a use from the NORTH
        // side opens it.
        level.setBlock(oneWay, ModBlocks.TOMB_DOOR_CORE.get().defaultBlockState().setValue(TombDoorCoreBlock.ONE_WAY, true)
                .setValue(TombDoorCoreBlock.FACING, Direction.NORTH), 3);
        assertEquals(InteractionResult.CONSUME, TestWorld.use(player, oneWay, Direction.SOUTH));
        assertEquals(Component.translatable("door.cannot_open_from_this_side").getString(), player.shownMessages.getLast().getString());
        assertFalse(door(oneWay).getValue(TombDoorCoreBlock.OPEN));
        assertEquals(InteractionResult.SUCCESS, TestWorld.use(player, oneWay, Direction.NORTH));
        // Right after the accepted use the flag is still set, and it is cleared only by the time
        // the 40 ticks have passed.
        assertTrue(door(oneWay).getValue(TombDoorCoreBlock.ONE_WAY));
        host.tick(40);
        assertTrue(door(oneWay).getValue(TombDoorCoreBlock.OPEN));
        assertFalse(door(oneWay).getValue(TombDoorCoreBlock.ONE_WAY), "once opened it opens from both sides");
    }
}
