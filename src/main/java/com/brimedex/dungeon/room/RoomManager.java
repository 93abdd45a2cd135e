/*
 * Keeps dungeon room data for one dimension on the server as saved world data. It stores room
 * states, spawner, altar and door positions per room id, and the sets of boss and tomb room ids.
 * Callers fetch the single instance through get and register positions as blocks are placed. The
 * register, unregister, mark, unlock and boss methods call setDirty so save writes the change, and
 * load rebuilds everything from the same keys. Door positions live twice, in roomDoors and in each
 * RoomState, and registerDoor, unregisterDoor, load, activateBoss and deactivateBoss keep the two
 * copies in line. Boss activation locks door blocks through updateDoorState.
 */
package com.brimedex.dungeon.room;

import com.brimedex.block.TombDoorCoreBlock;
import com.brimedex.block.entity.TombDoorBlockEntity;
import com.brimedex.entity.SkeletonArcherEntity;
import com.brimedex.entity.SkeletonWarlockEntity;
import com.brimedex.entity.SkeletonWarriorEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;

public class RoomManager extends SavedData {
    /**
     * Key under which get stores and finds this data in the level's data storage; changing it
     * makes existing worlds load as an empty manager.
     */
    private static final String DATA_NAME = "brimedex_rooms";
    // 房间状态映射
    private final Map<String, RoomState> rooms = new ConcurrentHashMap<>();

    // 精英刷怪点映射：房间ID -> 刷怪点列表（权威存储）
    private final Map<String, List<BlockPos>> eliteSpawners = new ConcurrentHashMap<>();
    // 普通刷怪点映射：房间ID -> 刷怪点列表（权威存储）
    private final Map<String, List<BlockPos>> normalSpawners = new ConcurrentHashMap<>();

    // 房间祭坛映射：房间ID -> 祭坛位置列表（权威存储）
    private final Map<String, List<BlockPos>> roomAltars = new ConcurrentHashMap<>();

    // 独立维护的房间门映射：房间ID -> 门位置列表
    private final Map<String, List<BlockPos>> roomDoors = new ConcurrentHashMap<>();

    /**
     * Room ids marked with markBossRoom; they are saved, loaded and exposed read-only, and
     * unlockAllRoomsExcept does not consult this set.
     */
    private final Set<String> bossRooms = ConcurrentHashMap.newKeySet();
    /**
     * Room ids marked with markTombRoom; unlockAllRoomsExcept skips every id in here, so these
     * rooms keep their lock.
     */
    private final Set<String> tombRooms = ConcurrentHashMap.newKeySet();

    // 标记 boss 房间
    public void markBossRoom(String roomId) {
        // Adding an id already in the set leaves it unchanged but still marks the data dirty.
        bossRooms.add(roomId);
        setDirty();
    }

    /**
     * 获取指定房间保护区内的骷髅实体。
     */
    public List<LivingEntity> getSkeletonsInRoom(String roomId, ServerLevel level) {
        // An unknown room or one with no protection area yet gives an immutable empty list.
        RoomState room = rooms.get(roomId);
        if (room == null || room.getProtectionArea() == null) return Collections.emptyList();

        AABB area = room.getProtectionArea();
        List<LivingEntity> result = new ArrayList<>();
        // Scans every entity the level currently holds, so the cost grows with the level's total
        // entity count rather than with the room's size.
        for (Entity e : level.getEntities().getAll()) {
            // AABB.contains includes the min faces and excludes the max faces: with minX 0 and
            // maxX 10, a skeleton at x = 10.0 is outside the room.
            if ((e instanceof SkeletonWarriorEntity || e instanceof SkeletonArcherEntity || e instanceof SkeletonWarlockEntity)
                    && area.contains(e.getX(), e.getY(), e.getZ())) {
                result.add((LivingEntity) e);
            }
        }
        return result;
    }

    /**
     * A read-only view backed by the live set, so later marks show through it while callers cannot
     * add or remove ids.
     */
    public Set<String> getBossRooms() {
        return Collections.unmodifiableSet(bossRooms);
    }

    public Set<String> getTombRooms() {
        return Collections.unmodifiableSet(tombRooms);
    }

    /**
     * 根据当前坐标查找所属房间。如果不在任何房间保护区内则返回 null。
     */
    @Nullable
    public String getRoomIdAt(BlockPos pos) {
        // Returns the first room whose area contains the block's corner point, e.g. block (5, 64,
        // 5) is tested as point (5, 64, 5); rooms without an area are skipped, and with
        // overlapping areas the winner depends on the map's iteration order.
        for (Map.Entry<String, RoomState> entry : rooms.entrySet()) {
            AABB area = entry.getValue().getProtectionArea();
            if (area != null && area.contains(pos.getX(), pos.getY(), pos.getZ())) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void markTombRoom(String roomId) {
        tombRooms.add(roomId);
        setDirty();
    }

    /**
     * 解锁除 boss 房间和陵墓房间外的所有房间：
     *  - 将这些房间的 unlocked 设置为 true；
     *  - 在服务端向 bossRoomId 对应房间保护区内的玩家发送一条房间已解锁提示。
     */
    public void unlockAllRoomsExcept(String bossRoomId, Level level) {
        // 1. 结构房解锁
        for (Map.Entry<String, RoomState> entry : rooms.entrySet()) {
            // Only this id and tomb rooms are skipped; ids in bossRooms other than bossRoomId are
            // unlocked like any other room.
            String roomId = entry.getKey();
            if (roomId.equals(bossRoomId)) {
                continue;
            }
            if (tombRooms.contains(roomId)) {
                continue;
            }
            RoomState state = entry.getValue();
            // Only rooms that actually change mark the data dirty, so a repeat call writes nothing
            // new.
            if (!state.isUnlocked()) {
                state.setUnlocked(true);
                setDirty();
            }
        }

        // 2. 提示只在服务端发送
        if (level.isClientSide) return;

        // 3. 给当前 boss 房保护区内的玩家发“房间已全部解锁”提示
        RoomState bossRoom = rooms.get(bossRoomId);
        // If the boss room is unknown or has no area, no message goes out, but the unlock above
        // has already been applied.
        if (bossRoom != null && bossRoom.getProtectionArea() != null) {
            AABB area = bossRoom.getProtectionArea();
            Component msg = Component.translatable("message.brimedex.rooms_unlocked");
            // The true flag shows the message in the action bar instead of the chat.
            level.players().stream()
                    .filter(p -> area.contains(p.getX(), p.getY(), p.getZ()))
                    .forEach(p -> p.displayClientMessage(msg, true));
        }
    }

    /**
     * 在房间内注册祭坛位置。
     */
    public void registerAltar(String roomId, BlockPos pos) {
        // There is no duplicate check, unlike registerDoor: registering the same position twice
        // stores it twice.
        roomAltars.computeIfAbsent(roomId, k -> new CopyOnWriteArrayList<>()).add(pos);
        setDirty();
    }

    /**
     * The view is read-only but the RoomState objects in it are the stored ones, so changes made
     * to them reach disk only once something calls setDirty.
     */
    public Map<String, RoomState> getRooms() {
        return Collections.unmodifiableMap(rooms);
    }

    /**
     * Returns the stored list itself, or an immutable empty list when the room has no doors, so
     * callers must not add to the result.
     */
    public List<BlockPos> getDoors(String roomId) {
        return roomDoors.getOrDefault(roomId, Collections.emptyList());
    }

    /**
     * Same contract as getDoors: the live stored list, or an immutable empty list for an unknown
     * room.
     */
    public List<BlockPos> getAltars(String roomId) {
        return roomAltars.getOrDefault(roomId, Collections.emptyList());
    }

    /**
     * Writes each collection under its own key: spawner, altar and door maps become lists of
     * roomId and positions compounds, rooms become compounds with their flags, doors and optional
     * area, and boss and tomb ids become string lists. load reads exactly these keys, so a key
     * renamed here must be renamed there too.
     */
    @NotNull
    @Override
    public CompoundTag save(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        // 序列化精英刷怪点数据
        ListTag eliteTag = new ListTag();
        for (Map.Entry<String, List<BlockPos>> entry : eliteSpawners.entrySet()) {
            CompoundTag roomTag = new CompoundTag();
            roomTag.putString("roomId", entry.getKey());
            ListTag posList = new ListTag();
            for (BlockPos pos : entry.getValue()) {
                // NbtUtils.writeBlockPos stores a position as an int array of x, y, z, which load
                // reads back as TAG_INT_ARRAY entries of length 3.
                posList.add(NbtUtils.writeBlockPos(pos));
            }
            roomTag.put("positions", posList);
            eliteTag.add(roomTag);
        }
        tag.put("eliteSpawners", eliteTag);

        // 序列化普通刷怪点数据
        ListTag normalTag = new ListTag();
        for (Map.Entry<String, List<BlockPos>> entry : normalSpawners.entrySet()) {
            CompoundTag roomTag = new CompoundTag();
            roomTag.putString("roomId", entry.getKey());
            ListTag posList = new ListTag();
            for (BlockPos pos : entry.getValue()) {
                posList.add(NbtUtils.writeBlockPos(pos));
            }
            roomTag.put("positions", posList);
            normalTag.add(roomTag);
        }
        tag.put("normalSpawners", normalTag);

        ListTag roomsList = new ListTag();
        for (RoomState room : rooms.values()) {
            CompoundTag roomTag = new CompoundTag();
            roomTag.putString("id", room.getRoomId());
            roomTag.putBoolean("bossActive", room.isBossActive());
            roomTag.putBoolean("unlocked", room.isUnlocked());

            // 持久化步骤、父楼梯与徽记字段
            roomTag.putString("stepId", room.getStepId() != null ? room.getStepId() : "");
            roomTag.putString("parentStaircaseId", room.getParentStaircaseId() != null ? room.getParentStaircaseId() : "");
            roomTag.putBoolean("emblemActive", room.isEmblemActive());

            ListTag doorsList = new ListTag();
            for (BlockPos pos : room.getDoors()) {
                doorsList.add(NbtUtils.writeBlockPos(pos));
            }
            roomTag.put("doors", doorsList);

            // A room without an area gets no protectionArea key, and load then leaves its area
            // null.
            AABB area = room.getProtectionArea();
            if (area != null) {
                CompoundTag areaTag = new CompoundTag();
                areaTag.putDouble("minX", area.minX);
                areaTag.putDouble("minY", area.minY);
                areaTag.putDouble("minZ", area.minZ);
                areaTag.putDouble("maxX", area.maxX);
                areaTag.putDouble("maxY", area.maxY);
                areaTag.putDouble("maxZ", area.maxZ);
                roomTag.put("protectionArea", areaTag);
            }
            roomsList.add(roomTag);
        }
        tag.put("rooms", roomsList);

        // 序列化祭坛数据
        ListTag altarTag = new ListTag();
        for (Map.Entry<String, List<BlockPos>> entry : roomAltars.entrySet()) {
            CompoundTag roomTag = new CompoundTag();
            roomTag.putString("roomId", entry.getKey());
            ListTag posList = new ListTag();
            for (BlockPos pos : entry.getValue()) {
                posList.add(NbtUtils.writeBlockPos(pos));
            }
            roomTag.put("positions", posList);
            altarTag.add(roomTag);
        }
        tag.put("roomAltars", altarTag);

        // 序列化独立门映射
        ListTag doorTag = new ListTag();
        for (Map.Entry<String, List<BlockPos>> entry : roomDoors.entrySet()) {
            CompoundTag roomTag = new CompoundTag();
            roomTag.putString("roomId", entry.getKey());
            ListTag posList = new ListTag();
            for (BlockPos pos : entry.getValue()) {
                posList.add(NbtUtils.writeBlockPos(pos));
            }
            roomTag.put("positions", posList);
            doorTag.add(roomTag);
        }
        tag.put("roomDoors", doorTag);

        ListTag bossList = new ListTag();
        for (String id : bossRooms) {
            bossList.add(StringTag.valueOf(id));
        }
        tag.put("bossRooms", bossList);

        ListTag tombList = new ListTag();
        for (String id : tombRooms) {
            tombList.add(StringTag.valueOf(id));
        }
        tag.put("tombRooms", tombList);

        return tag;
    }

    public static RoomManager load(CompoundTag tag, HolderLookup.Provider registries) {
        // Fills the new manager's maps directly without setDirty, so a freshly loaded manager is
        // not written back until something changes.
        RoomManager manager = new RoomManager();

        // 加载精英刷怪点数据
        if (tag.contains("eliteSpawners")) {
            ListTag eliteTag = tag.getList("eliteSpawners", Tag.TAG_COMPOUND);
            for (int i = 0; i < eliteTag.size(); i++) {
                CompoundTag roomTag = eliteTag.getCompound(i);
                String roomId = roomTag.getString("roomId");
                // A positions list holding another tag type reads as empty, and any array whose
                // length is not 3 is skipped rather than failing the load.
                ListTag posList = roomTag.getList("positions", Tag.TAG_INT_ARRAY);
                List<BlockPos> positions = new ArrayList<>();
                for (int j = 0; j < posList.size(); j++) {
                    int[] posArray = posList.getIntArray(j);
                    if (posArray.length == 3) {
                        positions.add(new BlockPos(posArray[0], posArray[1], posArray[2]));
                    }
                }
                // Wrapped in a CopyOnWriteArrayList like the lists the register methods create, so
                // later adds and removals behave the same.
                manager.eliteSpawners.put(roomId, new CopyOnWriteArrayList<>(positions));
            }
        }

        // 加载普通刷怪点数据
        if (tag.contains("normalSpawners")) {
            ListTag normalTag = tag.getList("normalSpawners", Tag.TAG_COMPOUND);
            for (int i = 0; i < normalTag.size(); i++) {
                CompoundTag roomTag = normalTag.getCompound(i);
                String roomId = roomTag.getString("roomId");
                ListTag posList = roomTag.getList("positions", Tag.TAG_INT_ARRAY);
                List<BlockPos> positions = new ArrayList<>();
                for (int j = 0; j < posList.size(); j++) {
                    int[] posArray = posList.getIntArray(j);
                    if (posArray.length == 3) {
                        positions.add(new BlockPos(posArray[0], posArray[1], posArray[2]));
                    }
                }
                manager.normalSpawners.put(roomId, new CopyOnWriteArrayList<>(positions));
            }
        }

        // 加载祭坛数据
        if (tag.contains("roomAltars")) {
            ListTag altarTag = tag.getList("roomAltars", Tag.TAG_COMPOUND);
            for (int i = 0; i < altarTag.size(); i++) {
                CompoundTag roomTag = altarTag.getCompound(i);
                String roomId = roomTag.getString("roomId");
                ListTag posList = roomTag.getList("positions", Tag.TAG_INT_ARRAY);
                List<BlockPos> positions = new ArrayList<>();
                for (int j = 0; j < posList.size(); j++) {
                    int[] posArray = posList.getIntArray(j);
                    if (posArray.length == 3) {
                        positions.add(new BlockPos(posArray[0], posArray[1], posArray[2]));
                    }
                }
                manager.roomAltars.put(roomId, new CopyOnWriteArrayList<>(positions));
            }
        }

        // Unlike the other sections there is no contains check here; a missing key gives an empty
        // list, so no rooms are read.
        ListTag roomsList = tag.getList("rooms", Tag.TAG_COMPOUND);
        for (int i = 0; i < roomsList.size(); i++) {
            CompoundTag roomTag = roomsList.getCompound(i);
            String id = roomTag.getString("id");
            boolean bossActive = roomTag.getBoolean("bossActive");
            RoomState room = new RoomState(id);
            room.setBossActive(bossActive);
            // Keys checked with contains keep the RoomState defaults when absent: locked, empty
            // step and parent ids, emblem off.
            if (roomTag.contains("unlocked")) {
                room.setUnlocked(roomTag.getBoolean("unlocked"));
            }

            // 恢复步骤、父楼梯与徽记字段
            if (roomTag.contains("stepId")) {
                room.setStepId(roomTag.getString("stepId"));
            }
            if (roomTag.contains("parentStaircaseId")) {
                room.setParentStaircaseId(roomTag.getString("parentStaircaseId"));
            }
            if (roomTag.contains("emblemActive")) {
                room.setEmblemActive(roomTag.getBoolean("emblemActive"));
            }

            if (roomTag.contains("protectionArea")) {
                CompoundTag areaTag = roomTag.getCompound("protectionArea");
                double minX = areaTag.getDouble("minX");
                double minY = areaTag.getDouble("minY");
                double minZ = areaTag.getDouble("minZ");
                double maxX = areaTag.getDouble("maxX");
                double maxY = areaTag.getDouble("maxY");
                double maxZ = areaTag.getDouble("maxZ");
                room.setProtectionArea(new AABB(minX, minY, minZ, maxX, maxY, maxZ));
            }
            ListTag doorsList = roomTag.getList("doors", Tag.TAG_INT_ARRAY);
            for (int j = 0; j < doorsList.size(); j++) {
                int[] posArray = doorsList.getIntArray(j);
                if (posArray.length == 3) {
                    room.addDoor(new BlockPos(posArray[0], posArray[1], posArray[2]));
                }
            }
            // A repeated id later in the list replaces the room read earlier.
            manager.rooms.put(id, room);
        }

        // 加载独立门映射
        if (tag.contains("roomDoors")) {
            ListTag doorTag = tag.getList("roomDoors", Tag.TAG_COMPOUND);
            for (int i = 0; i < doorTag.size(); i++) {
                CompoundTag roomTag = doorTag.getCompound(i);
                String roomId = roomTag.getString("roomId");
                ListTag posList = roomTag.getList("positions", Tag.TAG_INT_ARRAY);
                List<BlockPos> positions = new ArrayList<>();
                for (int j = 0; j < posList.size(); j++) {
                    int[] posArray = posList.getIntArray(j);
                    if (posArray.length == 3) {
                        positions.add(new BlockPos(posArray[0], posArray[1], posArray[2]));
                    }
                }
                manager.roomDoors.put(roomId, new CopyOnWriteArrayList<>(positions));
            }
        }

        // === 用 roomDoors 补齐 rooms.doors，避免门已注册但 RoomState.getDoors() 为空 ===
        for (Map.Entry<String, List<BlockPos>> e : manager.roomDoors.entrySet()) {
            // This pass and the next run only after both rooms and roomDoors are read, since each
            // fills one map from the other.
            String roomId = e.getKey();
            List<BlockPos> doors = e.getValue();

            // A room id found only in roomDoors gets a new RoomState holding those doors but no
            // area, so it protects nothing until an area is set.
            var room = manager.rooms.get(roomId);
            if (room != null) {
                for (BlockPos p : doors) {
                    if (!room.getDoors().contains(p)) {
                        room.addDoor(p);
                    }
                }
            } else {
                // 房间对象缺失时也要创建
                var created = new RoomState(roomId);
                for (BlockPos p : doors) {
                    created.addDoor(p);
                }
                manager.rooms.put(roomId, created);
            }
        }

        // === 用 rooms.getDoors() 反向补齐 roomDoors ===
        for (Map.Entry<String, RoomState> e : manager.rooms.entrySet()) {
            String roomId = e.getKey();
            var room = e.getValue();

            // Rooms that already have a roomDoors entry are left as they are, even when their
            // RoomState holds doors missing from that entry.
            if (!manager.roomDoors.containsKey(roomId) && !room.getDoors().isEmpty()) {
                manager.roomDoors.put(roomId, new ArrayList<>(room.getDoors()));
            }
        }


        // Absent boss or tomb keys leave the sets empty.
        if (tag.contains("bossRooms")) {
            ListTag bossList = tag.getList("bossRooms", Tag.TAG_STRING);
            for (int i = 0; i < bossList.size(); i++) {
                manager.bossRooms.add(bossList.getString(i));
            }
        }

        if (tag.contains("tombRooms")) {
            ListTag tombList = tag.getList("tombRooms", Tag.TAG_STRING);
            for (int i = 0; i < tombList.size(); i++) {
                manager.tombRooms.add(tombList.getString(i));
            }
        }

        return manager;
    }

    /**
     * 获取当前所有房间的门映射关系
     * @return 房间ID -> 门位置列表 的映射
     */
    public Map<String, List<BlockPos>> getRoomDoors() {
        // Returns the live map, not a copy; changes made through it alter what is saved but do not
        // call setDirty.
        return roomDoors;
    }

    public static RoomManager get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            DimensionDataStorage storage = serverLevel.getDataStorage();
            // computeIfAbsent returns the instance already held by this level's storage, or builds
            // one with load from saved data, or with the no-arg constructor when nothing is saved,
            // so all callers on one dimension share one manager.
            return storage.computeIfAbsent(new Factory<>(RoomManager::new, RoomManager::load), DATA_NAME);
        }
        // Any level that is not a ServerLevel, such as a client level, ends here with an exception
        // instead of an empty manager.
        throw new IllegalStateException("RoomManager can only be accessed on server side");
    }

    public RoomState getOrCreateRoom(String roomId) {
        // Creates the room on first use without calling setDirty, so a new room on its own waits
        // for another change before it is saved.
        return rooms.computeIfAbsent(roomId, RoomState::new);
    }

    public void registerDoor(String roomId, BlockPos doorPos) {
        // 更新独立维护的门映射
        List<BlockPos> list = roomDoors.computeIfAbsent(roomId, k -> new CopyOnWriteArrayList<>());
        // Duplicate positions are skipped in the list; the RoomState side is a set and ignores
        // them anyway.
        if (!list.contains(doorPos)) {
            list.add(doorPos);
        }

        // 同步更新 RoomState（保持房间状态一致）
        RoomState room = getOrCreateRoom(roomId);
        if (!room.getDoors().contains(doorPos)) {
            room.addDoor(doorPos);
        }

        setDirty();
    }

    public void unregisterDoor(String roomId, BlockPos doorPos) {
        // 更新独立维护的门映射
        List<BlockPos> list = roomDoors.get(roomId);
        // remove returns false when the position was absent, and the list is dropped only after a
        // real removal empties it.
        if (list != null && list.remove(doorPos)) {
            if (list.isEmpty()) {
                roomDoors.remove(roomId);
            }
        }

        // 同步更新 RoomState
        RoomState room = rooms.get(roomId);
        if (room != null) {
            room.removeDoor(doorPos);
            // A room left with no doors is removed entirely, which also drops its area, unlock
            // flag and step fields; a later registerDoor for that id starts from a fresh
            // RoomState.
            if (room.getDoors().isEmpty()) {
                rooms.remove(roomId);
            }
        }

        // Marks dirty even when nothing was found to remove.
        setDirty();
    }

    /**
     * Locks every known door of the room and sets bossActive; when neither door store has a
     * position the method returns before touching the flag, so a doorless room never becomes
     * boss-active.
     */
    public void activateBoss(String roomId, ServerLevel level) {
        // 优先从独立维护的 roomDoors 获取门列表
        List<BlockPos> doors = roomDoors.get(roomId);
        RoomState roomState = rooms.get(roomId);
        // 回填：若 roomDoors 为空但 rooms.doors 有值，则把 rooms.doors 写入 roomDoors
        if ((doors == null || doors.isEmpty()) && roomState != null && !roomState.getDoors().isEmpty()) {
            // The copy repairs a missing or empty roomDoors entry from the RoomState, so later
            // calls read the map directly.
            doors = new CopyOnWriteArrayList<>(roomState.getDoors());
            roomDoors.put(roomId, doors);
        }
        if (doors == null || doors.isEmpty()) return;

        for (BlockPos pos : doors) {
            // Positions whose block is no longer a tomb door core are skipped by updateDoorState
            // but stay in the list.
            updateDoorState(level, pos, true);
        }

        if (roomState != null && !roomState.isBossActive()) {
            roomState.setBossActive(true);
            setDirty();
        }
    }

    /**
     * Mirrors activateBoss with the same door backfill, then opens each door and clears bossActive
     * only when it was set.
     */
    public void deactivateBoss(String roomId, ServerLevel level) {
        // 优先从独立维护的 roomDoors 获取门列表
        List<BlockPos> doors = roomDoors.get(roomId);
        RoomState roomState = rooms.get(roomId);
        // 回填：若 roomDoors 为空但 rooms.doors 有值，则把 rooms.doors 写入 roomDoors
        if ((doors == null || doors.isEmpty()) && roomState != null && !roomState.getDoors().isEmpty()) {
            doors = new CopyOnWriteArrayList<>(roomState.getDoors());
            roomDoors.put(roomId, doors);
        }
        if (doors == null || doors.isEmpty()) return;

        for (BlockPos pos : doors) {
            updateDoorState(level, pos, false);
        }

        if (roomState != null && roomState.isBossActive()) {
            roomState.setBossActive(false);
            setDirty();
        }
    }

    /**
     * 注册房间内的精英刷怪点位置。
     */
    public void registerEliteSpawner(String roomId, BlockPos pos) {
        // No duplicate check: the same position registered twice is stored twice and needs two
        // unregister calls to disappear.
        eliteSpawners.computeIfAbsent(roomId, k -> new CopyOnWriteArrayList<>()).add(pos);
        setDirty();
    }

    /**
     * 注册房间内的普通刷怪点位置。
     */
    public void registerNormalSpawner(String roomId, BlockPos pos) {
        normalSpawners.computeIfAbsent(roomId, k -> new CopyOnWriteArrayList<>()).add(pos);
        setDirty();
    }

    /**
     * 取消注册精英刷怪点。
     */
    public void unregisterEliteSpawner(String roomId, BlockPos pos) {
        List<BlockPos> list = eliteSpawners.get(roomId);
        if (list != null) {
            // Removes one matching entry; if the position was registered more than once, the
            // others remain.
            list.remove(pos);
            if (list.isEmpty()) {
                eliteSpawners.remove(roomId);
            }
            // Marks dirty whenever the room had a list, even if pos was not in it.
            setDirty();
        }
    }

    /**
     * 取消注册普通刷怪点。
     */
    public void unregisterNormalSpawner(String roomId, BlockPos pos) {
        List<BlockPos> list = normalSpawners.get(roomId);
        if (list != null) {
            // Same rules as unregisterEliteSpawner: one entry removed, empty list dropped, dirty
            // whenever a list existed.
            list.remove(pos);
            if (list.isEmpty()) {
                normalSpawners.remove(roomId);
            }
            setDirty();
        }
    }

    /**
     * 获取房间的精英刷怪点列表。
     */
    public List<BlockPos> getEliteSpawners(String roomId) {
        // Stored list or immutable empty list, as with getDoors.
        return eliteSpawners.getOrDefault(roomId, Collections.emptyList());
    }

    /**
     * 获取房间的普通刷怪点列表。
     */
    public List<BlockPos> getNormalSpawners(String roomId) {
        return normalSpawners.getOrDefault(roomId, Collections.emptyList());
    }

    /**
     * Does nothing unless the block at pos is a TombDoorCoreBlock, so a broken or replaced door is
     * ignored without error.
     */
    public void updateDoorState(ServerLevel level, BlockPos pos, boolean lock) {
        // 1. 直接改底层 BlockState 的 LOCKED 属性
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof TombDoorCoreBlock) {
            // UPDATE_ALL updates neighbours and sends the change to clients. The door block entity is
            // read after this, once the new state is in place.
            level.setBlock(pos, state.setValue(TombDoorCoreBlock.LOCKED, lock), Block.UPDATE_ALL);

            // 2. 如果 BE 存在，同步 BE 的开关状态
            if (level.getBlockEntity(pos) instanceof TombDoorBlockEntity doorBE) {
                // 我们传入的 lock 为 true 时表示“关上并锁死”，即 isOpen 应该为 false
                boolean newOpen = !lock;
                // For example activateBoss passes lock true, so the entity gets setOpen(false);
                // deactivateBoss passes false and it opens.
                doorBE.setOpen(newOpen);
            }
        }
    }
}
