/*
 * Keeps one challenge record per room id as per-dimension saved data and keeps the world's tomb
 * doors, altars and room boss flags in line with it. Callers reach it through get, which runs both
 * repair passes on every call. startChallenge, onMobDeath and removeChallenge change the map and
 * mark it dirty, while tick forwards to each stored challenge. A room only takes part in door and
 * altar syncing when RoomManager lists altars for it, and it counts as locked only while its
 * challenge's isActive is true. save and load round-trip the map as a list of compounds keyed by
 * roomId.
 */
package com.brimedex.dungeon.tomb;

import com.brimedex.block.TombDoorCoreBlock;
import com.brimedex.block.entity.ChallengeAltarBlockEntity;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.dungeon.room.RoomState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChallengeManager extends SavedData {
    private static final String DATA_NAME = "brimedex_challenges";
    /**
     * Keyed by room id, so a room holds at most one challenge; a new start replaces any inactive
     * entry for that room.
     */
    private final Map<String, RoomChallenge> challenges = new ConcurrentHashMap<>();
    /**
     * Not written by save, so each instance built by load or the factory starts false, and its
     * first get wipes every challenge read from disk.
     */
    private boolean initialized = false;

    public static ChallengeManager get(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) throw new IllegalStateException("Only server side");
        DimensionDataStorage storage = serverLevel.getDataStorage();
        // Returns the instance the dimension's storage already holds, or builds one through load
        // when saved data exists and through the no-arg constructor otherwise.
        ChallengeManager manager = storage.computeIfAbsent(
                new Factory<>(ChallengeManager::new, ChallengeManager::load),
                DATA_NAME
        );
        
        // 首次加载时清除所有残留挑战
        if (!manager.initialized) {
            manager.initialized = true;
            // Runs before the repair passes, so they see no active challenge: every altar room's
            // doors unlock and any active altar is reset.
            manager.clearAll();
            // 重置所有门和祭坛的状态
            manager.repairDoorStates(serverLevel);
            manager.repairAltarStates(serverLevel);
        } else {
            // 每次获取管理器时检查门的状态是否与挑战状态一致
            manager.repairDoorStates(serverLevel);
            manager.repairAltarStates(serverLevel);
        }
        
        return manager;
    }
    
    /**
     * 强制清理所有挑战相关的怪物和状态
     */
    public boolean forceCleanup(ServerLevel level) {
        // True only if at least one entity carrying a RoomId tag was found and discarded.
        boolean cleaned = false;
        System.out.println("forceCleanup called for " + level.dimension().location());
        
        // 清除所有标记为挑战怪物的实体
        List<Entity> toRemove = new ArrayList<>();
        // Matches any entity whose persistent data has a RoomId key, whatever its room and whether
        // that room's challenge is active.
        for (Entity entity : level.getEntities().getAll()) {
            if (entity.getPersistentData().contains("RoomId")) {
                toRemove.add(entity);
                cleaned = true;
            }
        }
        // Discarding waits until the scan ends so the level's entity collection is not changed
        // while it is being iterated.
        for (Entity entity : toRemove) {
            entity.discard();
        }
        
        System.out.println("Cleaned " + toRemove.size() + " challenge entities in " + level.dimension().location());
        
        // 重置所有门和祭坛状态
        repairDoorStates(level);
        repairAltarStates(level);
        
        return cleaned;
    }
    
    /**
     * 修复门的状态 - 确保所有挑战房间的门状态与挑战状态一致
     */
    private void repairDoorStates(ServerLevel level) {
        // Drives every altar room toward one rule: doors locked and bossActive true exactly when
        // isChallengeActive is true. For example, an altar room with no stored challenge ends with
        // unlocked doors and bossActive false.
        RoomManager roomManager = RoomManager.get(level);
        // 使用房间表的副本
        Map<String, RoomState> roomsCopy = new HashMap<>(roomManager.getRooms());

        for (Map.Entry<String, RoomState> entry : roomsCopy.entrySet()) {
            String roomId = entry.getKey();
            
            // 检查房间是否注册为挑战房（即拥有祭坛）
            // 只有拥有祭坛的房间才应该被视为挑战房，普通房间的门不受影响
            List<BlockPos> altars = roomManager.getAltars(roomId);
            // Rooms without altars are skipped, so their doors and boss flag are never touched
            // here.
            if (altars.isEmpty()) continue;

            RoomState state = entry.getValue();
            
            boolean shouldLock = isChallengeActive(roomId);
            
            // 获取门位置 - 优先从 manager 获取
            List<BlockPos> doors = roomManager.getDoors(roomId);
            
            // Fallback: 如果 manager 没找到，但 state 里有，尝试修复 manager
            if ((doors == null || doors.isEmpty()) && state != null && !state.getDoors().isEmpty()) {
                // Copies the state's door list into RoomManager's door table so later lookups find
                // the doors there.
                doors = new ArrayList<>(state.getDoors());
                roomManager.getRoomDoors().put(roomId, doors);
            }
            
            if (doors == null || doors.isEmpty()) continue;
            
            // 同步门状态
            for (BlockPos pos : doors) {
                BlockState blockState = level.getBlockState(pos);
                // Positions that no longer hold a TombDoorCoreBlock are ignored, and
                // updateDoorState runs only when LOCKED differs from the wanted value.
                if (blockState.getBlock() instanceof TombDoorCoreBlock) {
                    boolean isLocked = blockState.getValue(TombDoorCoreBlock.LOCKED);
                    if (isLocked != shouldLock) {
                        roomManager.updateDoorState(level, pos, shouldLock);
                    }
                }
            }

            // 同步房间内部状态
            if (state != null) {
                if (state.isBossActive() != shouldLock) {
                    state.setBossActive(shouldLock);
                    // The boss flag lives in RoomManager's saved data, so that manager is marked
                    // dirty, not this one.
                    roomManager.setDirty(); // 标记需要保存
                }
            }
        }
    }
    
    /**
     * 修复祭坛状态
     */
    private void repairAltarStates(ServerLevel level) {
        // Only ever switches altars off: an active altar in a room whose challenge is missing or
        // inactive is reset to NONE with no position, and altars of active challenges are left as
        // they are.
        RoomManager roomManager = RoomManager.get(level);
        Map<String, RoomState> roomsCopy = new HashMap<>(roomManager.getRooms());

        for (Map.Entry<String, RoomState> entry : roomsCopy.entrySet()) {
            String roomId = entry.getKey();
            
            // 获取该房间的挑战
            RoomChallenge challenge = challenges.get(roomId);
            boolean hasActiveChallenge = challenge != null && challenge.isActive();
            
            // 获取祭坛位置
            List<BlockPos> altars = roomManager.getAltars(roomId);
            if (altars == null || altars.isEmpty()) continue;
            
            for (BlockPos pos : altars) {
                if (level.getBlockEntity(pos) instanceof ChallengeAltarBlockEntity altar) {
                    if (!hasActiveChallenge && altar.isChallengeActive()) {
                        // 没有激活的挑战但祭坛处于激活状态，重置祭坛
                        altar.setChallengeActive(false, ChallengeType.NONE, null);
                    }
                }
            }
        }
    }

    /**
     * Entries are read as compound tags. A missing roomId reads as the empty string.
     * A later duplicate id overwrites the earlier one.
     */
    public static ChallengeManager load(CompoundTag tag, HolderLookup.Provider registries) {
        ChallengeManager manager = new ChallengeManager();
        ListTag list = tag.getList("challenges", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag ct = list.getCompound(i);
            String roomId = ct.getString("roomId");
            RoomChallenge challenge = new RoomChallenge();
            // The challenge reads its own fields from the same compound that holds roomId, which
            // is the layout save writes.
            challenge.loadFromNbt(ct, registries);
            manager.challenges.put(roomId, challenge);
        }
        return manager;
    }

    public Map<String, RoomChallenge> getChallenges() {
        // Read-only view backed by the live map, so it shows later changes.
        return Collections.unmodifiableMap(challenges);
    }

    public void clearAll() {
        challenges.clear();
        setDirty();
    }

    @Override
    public @NotNull CompoundTag save(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<String, RoomChallenge> e : challenges.entrySet()) {
            CompoundTag ct = new CompoundTag();
            ct.putString("roomId", e.getKey());
            e.getValue().save(ct);
            list.add(ct);
        }
        tag.put("challenges", list);
        return tag;
    }

    @Nullable
    public RoomChallenge getChallenge(String roomId) {
        return challenges.get(roomId);
    }

    public boolean isChallengeActive(String roomId) {
        RoomChallenge c = challenges.get(roomId);
        return c != null && c.isActive();
    }

    public void startChallenge(String roomId, BlockPos altarPos, ChallengeType type, ServerLevel level) {
        // No-op while the room already has an active challenge, so a second start neither resets
        // the altars nor replaces the running challenge.
        if (isChallengeActive(roomId)) return;
        
        // 同步所有祭坛状态
        RoomManager roomManager = RoomManager.get(level);
        List<BlockPos> altars = roomManager.getAltars(roomId);
        for (BlockPos pos : altars) {
            if (level.getBlockEntity(pos) instanceof ChallengeAltarBlockEntity altar) {
                // Every altar in the room is marked active with the same type and the position of
                // the altar that started it, not only the one at altarPos.
                altar.setChallengeActive(true, type, altarPos);
            }
        }

        RoomChallenge challenge = new RoomChallenge(roomId, altarPos, type);
        challenges.put(roomId, challenge);
        setDirty();
    }

    public void removeChallenge(String roomId) {
        challenges.remove(roomId);
        setDirty();
    }

    public void onMobDeath(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // Only entities tagged with RoomId count, and deaths in a room with no challenge or an
        // inactive one are ignored.
        if (!data.contains("RoomId")) return;
        String roomId = data.getString("RoomId");
        RoomChallenge challenge = challenges.get(roomId);
        if (challenge == null || !challenge.isActive()) return;

        // A missing IsElite key reads as false, so such mobs count as normal kills.
        boolean isElite = data.getBoolean("IsElite");
        challenge.onMobDeath(isElite);
        setDirty();
    }

    public void tick(ServerLevel level) {
        // Every stored challenge is ticked, inactive ones included.
        for (RoomChallenge challenge : challenges.values()) {
            challenge.tick(level);
        }
    }
}
