/*
 * One step of a dungeon routine as read from YAML. It goes from a door to a structure taken from a
 * pool or a fixed id, can align on a door inside that structure, and may nest further steps,
 * forming a tree.
 */
package com.brimedex.dungeon.config;

import java.util.List;

/**
 * 流程步骤定义。
 */
public class RoutineStep {
    private String door;              // 起始门id
    private String to_pool;           // 结构池id（与 to_structure 二选一）
    private String to_structure;      // 固定结构id（与 to_pool 二选一）
    private String link_door;         // 目标结构内的门id，用于对齐（可为空）
    private String id;                // 此步骤的id，用于后续引用
    /**
     * Being primitives, mirror and boss default to false when the YAML omits them, while the
     * String fields and routine stay null.
     */
    private boolean mirror;           // 是否镜像结构（默认false）
    /**
     * Child steps have the same shape, so a routine can branch to any depth.
     */
    private List<RoutineStep> routine;// 嵌套流程步骤（可选）

    // getters and setters
    public String getDoor() { return door; }
    public String getTo_pool() { return to_pool; }
    public String getTo_structure() { return to_structure; }
    public String getLink_door() { return link_door; }
    public String getId() { return id; }
    public boolean isMirror() { return mirror; }
    public List<RoutineStep> getRoutine() { return routine; }

    public void setDoor(String door) { this.door = door; }
    public void setTo_pool(String to_pool) { this.to_pool = to_pool; }
    public void setTo_structure(String to_structure) { this.to_structure = to_structure; }
    public void setLink_door(String link_door) { this.link_door = link_door; }
    public void setId(String id) { this.id = id; }
    public void setMirror(boolean mirror) { this.mirror = mirror; }
    public void setRoutine(List<RoutineStep> routine) { this.routine = routine; }

    // 可选的 boss 标记
    private boolean boss = false;
    public boolean isBoss() { return boss; }
    public void setBoss(boolean boss) { this.boss = boss; }
}
