/*
 * Stores a challenge cage's room id and keeps RoomManager's record of the room's spawners in step
 * with the block. When loaded on the server, it registers the cage as an elite or normal spawner
 * according to the block's IS_ELITE property. When removed, it unregisters the cage unless the
 * removal comes from its chunk unloading.
 */
package com.brimedex.block.entity;

import com.brimedex.block.ChallengeCageBlock;
import com.brimedex.block.ModBlocks;
import com.brimedex.dungeon.room.RoomManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class ChallengeCageBlockEntity extends BlockEntity {

    /**
     * Empty means no room, and the cage is then neither registered nor unregistered.
     */
    private String roomId = "";
    /**
     * Not saved, so every newly loaded entity starts with it false.
     */
    private boolean chunkUnloaded = false;

    public ChallengeCageBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CHALLENGE_CAGE_BE.get(), pos, state);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
        setChanged();
    }

    // ================== NBT 保存 ==================
    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("RoomId", roomId);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        roomId = tag.getString("RoomId");
        // ✅ 加载时，如果房间ID有效，注册为刷怪笼
        if (level != null && !level.isClientSide && !roomId.isEmpty()) {
            // Registration runs only when a level is attached on the server side and a room id is
            // present; IS_ELITE picks which list it goes into.
            BlockState state = getBlockState();
            boolean elite = state.getValue(ChallengeCageBlock.IS_ELITE);
            if (elite) {
                RoomManager.get(level).registerEliteSpawner(roomId, worldPosition);
            } else {
                RoomManager.get(level).registerNormalSpawner(roomId, worldPosition);
            }
        }
    }

    /**
     * An unloading chunk also removes its block entities; the cage stays registered, as RoomManager
     * saves it with the room.
     */
    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        chunkUnloaded = true;
    }

    // ================== 方块移除时清理 ==================
    @Override
    public void setRemoved() {
        super.setRemoved();
        // Breaking the cage removes it from the room, while an unload leaves it registered. The
        // list is chosen from IS_ELITE again, so it matches the list used at load only while that
        // property is unchanged.
        if (level != null && !level.isClientSide && !roomId.isEmpty() && !chunkUnloaded) {
            BlockState state = getBlockState();
            boolean elite = state.getValue(ChallengeCageBlock.IS_ELITE);
            if (elite) {
                RoomManager.get(level).unregisterEliteSpawner(roomId, worldPosition);
            } else {
                RoomManager.get(level).unregisterNormalSpawner(roomId, worldPosition);
            }
        }
    }
}
