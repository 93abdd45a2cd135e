/*
 * Holds the mutable state of one dungeon room: its door positions, boss and unlock flags, a
 * protection box, and step, parent-staircase and emblem fields that decide whether a king's aura
 * applies. RoomManager creates, saves and loads these objects and keeps its own door map in line
 * with the doors here.
 */
package com.brimedex.dungeon.room;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;

public class RoomState {
    private final String roomId;
    /**
     * A concurrent set, so adding the same door twice keeps one copy.
     */
    private final Set<BlockPos> doors = ConcurrentHashMap.newKeySet();
    private boolean bossActive = false;
    /**
     * Null until set or expanded; a null area protects nothing.
     */
    private volatile AABB protectionArea;
    private boolean unlocked = false;

    public RoomState(String roomId) {
        this.roomId = roomId;
        this.stepId = "";
        this.parentStaircaseId = "";
        this.emblemActive = false;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isBossActive() {
        return bossActive;
    }

    public void setBossActive(boolean active) {
        this.bossActive = active;
    }

    public Set<BlockPos> getDoors() {
        return doors;
    }

    public void addDoor(BlockPos pos) {
        doors.add(pos);
    }

    public void removeDoor(BlockPos pos) {
        doors.remove(pos);
    }

    public void setProtectionArea(AABB area) {
        this.protectionArea = area;
    }

    public AABB getProtectionArea() {
        return protectionArea;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isPositionProtected(BlockPos pos) {
        // An unlocked room protects no position, whatever its area.
        if (unlocked) {
            return false;
        }
        return protectionArea != null && protectionArea.contains(pos.getX(), pos.getY(), pos.getZ());
    }

    private String stepId = "";
    private String parentStaircaseId = "";
    private boolean emblemActive = false;

    public String getStepId() { return stepId; }
    public void setStepId(String stepId) { this.stepId = stepId; }

    public String getParentStaircaseId() { return parentStaircaseId; }
    public void setParentStaircaseId(String parentId) { this.parentStaircaseId = parentId; }

    public boolean isEmblemActive() { return emblemActive; }
    public void setEmblemActive(boolean emblemActive) { this.emblemActive = emblemActive; }

    public boolean shouldApplyKingsAura(ServerLevel level) {
        // Staircase rooms answer from their own emblem flag.
        if (stepId.equals("staircase") || stepId.equals("staircase_alt_1")) {
            return this.emblemActive;
        }
        if ((stepId.equals("event_room_l") || stepId.equals("event_room_r") ||
                stepId.equals("event_room_l_alt") || stepId.equals("event_room_r_alt")) && !parentStaircaseId.isEmpty()) {
            RoomManager rm = RoomManager.get(level);
            RoomState parent = rm.getRooms().get(parentStaircaseId);
            return parent != null && parent.isEmblemActive();
        }
        return false;
    }

    /**
     * Grows the area to the smallest box covering both: (0,0,0)-(10,5,10) plus (8,0,8)-(20,5,12)
     * gives (0,0,0)-(20,5,12).
     */
    public synchronized void expandProtectionArea(AABB newArea) {
        if (this.protectionArea == null) {
            this.protectionArea = newArea;
        } else {
            // 手动计算两个包围盒的并集
            double minX = Math.min(this.protectionArea.minX, newArea.minX);
            double minY = Math.min(this.protectionArea.minY, newArea.minY);
            double minZ = Math.min(this.protectionArea.minZ, newArea.minZ);
            double maxX = Math.max(this.protectionArea.maxX, newArea.maxX);
            double maxY = Math.max(this.protectionArea.maxY, newArea.maxY);
            double maxZ = Math.max(this.protectionArea.maxZ, newArea.maxZ);

            this.protectionArea = new AABB(minX, minY, minZ, maxX, maxY, maxZ);
        }
    }
}
