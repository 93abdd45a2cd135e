/*
 * Holds a dungeon routine as read from YAML: a start given either as a pool id or as a fixed
 * structure id, plus a list of RoutineStep entries.
 */
package com.brimedex.dungeon.config;

import java.util.List;

/**
 * 地牢流程配置的主类，包含起始结构和流程步骤。
 */
public class DungeonRoutineConfig {
    // 二选一：起始使用结构池或固定结构
    private String dungen_start_pool;
    private String dungen_start_structure;
    /**
     * Stays null when the YAML has no routine key; nothing here replaces it with an empty list.
     */
    private List<RoutineStep> routine;

    // getters and setters
    public String getDungen_start_pool() { return dungen_start_pool; }
    public String getDungen_start_structure() { return dungen_start_structure; }
    public List<RoutineStep> getRoutine() { return routine; }

    /**
     * SnakeYAML fills objects through these setters, so the property names, such as
     * dungen_start_structure and routine, are the keys expected in the file.
     */
    public void setDungen_start_pool(String dungen_start_pool) { this.dungen_start_pool = dungen_start_pool; }
    public void setDungen_start_structure(String dungen_start_structure) { this.dungen_start_structure = dungen_start_structure; }
    public void setRoutine(List<RoutineStep> routine) { this.routine = routine; }

    /**
     * 校验配置有效性：必须至少有一个起始类型，且不能同时存在。
     */
    public void validate() {
        // Exactly one start is allowed. Both missing or both present throws IllegalStateException.
        if (dungen_start_pool == null && dungen_start_structure == null) {
            throw new IllegalStateException("Either dungen_start_pool or dungen_start_structure must be provided");
        }
        if (dungen_start_pool != null && dungen_start_structure != null) {
            throw new IllegalStateException("Cannot have both dungen_start_pool and dungen_start_structure");
        }
    }
}
