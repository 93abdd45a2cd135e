/*
 * Stores which room an emblem belongs to and, on the server, records changes in its state as the
 * room's emblem flag in RoomManager. Turning the flag on gives every skeleton RoomManager finds in
 * the room an endless KINGS_AURA effect. The room id is saved to disk and sent to clients.
 */
package com.brimedex.block.entity;

import com.brimedex.block.ModBlocks;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.dungeon.room.RoomState;
import com.brimedex.effect.ModEffects;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EmblemBlockEntity extends BlockEntity {
    /**
     * Empty means no room, and onStateChanged then does nothing.
     */
    private String roomId = "";

    public EmblemBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.EMBLEM_BLOCK_ENTITY.get(), pos, state);
    }

    public void setRoomId(String id) {
        this.roomId = id;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * 更新房间的徽记状态，激活时给房间内骷髅添加光环效果
     */
    public void onStateChanged(boolean newActive) {
        // Does nothing on the client, without a level, or without a room.
        if (level == null || level.isClientSide || roomId.isEmpty()) return;
        RoomManager rm = RoomManager.get(level);
        // The flag is stored on the room's record from RoomManager, not in this entity.
        RoomState room = rm.getOrCreateRoom(roomId);
        // Calling again with the same value changes nothing, so the aura is not handed out twice.
        if (room.isEmblemActive() == newActive) return; // 状态未变则忽略

        room.setEmblemActive(newActive);
        // Marks RoomManager dirty so that the changed flag is saved.
        rm.setDirty();

        if (newActive) {
            // 激活：给房间内骷髅添加光环
            List<LivingEntity> skeletons = rm.getSkeletonsInRoom(roomId, (ServerLevel) level);
            for (LivingEntity skeleton : skeletons) {
                // A duration of -1 makes the effect endless; amplifier 0, not ambient, particles
                // hidden, icon shown. Only skeletons found at this moment receive it, and turning
                // the flag off changes only the flag.
                skeleton.addEffect(new MobEffectInstance(ModEffects.KINGS_AURA, -1, 0, false, false, true));
            }
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("RoomId", roomId);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        roomId = tag.getString("RoomId");
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The client copy also carries the room id.
        tag.putString("RoomId", roomId);
        return tag;
    }

    @Override
    public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from getUpdateTag, so a block update sends the room id to clients.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
