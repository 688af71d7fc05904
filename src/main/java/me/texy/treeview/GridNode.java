/*
 * Serializable tree node for a grid hierarchy. Each node carries its id, name, level, task, unit
 * and facility counts and a border string, and links to its child nodes through childrens, so a
 * whole tree serializes from its root.
 */
package me.texy.treeview;

import java.io.Serializable;
import java.util.List;

public class GridNode implements Serializable {

    private String id;//节点ID
    private String grid_name;//节点网格名称
    private int grid_level;//网格级别
    private int all_tasks_count;//节点总任务数
    private int unit_count;//下级单位
    private int facility_count;//下级设施
    /**
     * Kept as a raw string; no parsing happens here.
     */
    private String gps_border;//边界

    /**
     * Stays null unless setChildrens is called, so code walking the tree must handle null as well
     * as an empty list; the List implementation itself must be serializable for the tree to
     * serialize.
     */
    private List<GridNode> childrens;

    public List<GridNode> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<GridNode> childrens) {
        this.childrens = childrens;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGrid_name() {
        return grid_name;
    }

    public void setGrid_name(String grid_name) {
        this.grid_name = grid_name;
    }

    public int getGrid_level() {
        return grid_level;
    }

    public void setGrid_level(int grid_level) {
        this.grid_level = grid_level;
    }

    public int getAll_tasks_count() {
        return all_tasks_count;
    }

    public void setAll_tasks_count(int all_tasks_count) {
        this.all_tasks_count = all_tasks_count;
    }

    public int getUnit_count() {
        return unit_count;
    }

    public void setUnit_count(int unit_count) {
        this.unit_count = unit_count;
    }

    public int getFacility_count() {
        return facility_count;
    }

    public void setFacility_count(int facility_count) {
        this.facility_count = facility_count;
    }

    public String getGps_border() {
        return gps_border;
    }

    public void setGps_border(String gps_border) {
        this.gps_border = gps_border;
    }
}
