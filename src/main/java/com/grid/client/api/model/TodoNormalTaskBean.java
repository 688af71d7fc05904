/*
 * Holds one to-do task item with plain copy-only getters and setters and no logic. It carries the
 * task's identity and type, unit and facility names, creator and finisher ids, deadlines and
 * finish times as raw strings, and GPS coordinates as strings. It also holds three nested objects,
 * for the unit, the creator and the facility, each by reference. Int fields such as overdue,
 * finish_status and task_type_id read 0 until set.
 */
package com.grid.client.api.model;

import java.io.Serializable;

/**
 * 待办
 */
public class TodoNormalTaskBean implements Serializable {

    /**
     * The class is Serializable and nested objects are written with it, so any non-null
     * UnitBeanInfo, UserBean or FacilityDeviceBean must also be serializable for serialization to
     * succeed.
     */
    private String id;

    private UnitBeanInfo unit_info;

    private int overdue;

    private String unit_name;

    private String task_name;

    private String code;

    private String remark;

    /**
     * rational is a String here, so it is stored as the text given, with no numeric parsing.
     */
    private String rational;

    private String finished_time;

    private String memo;

    /**
     * deadline and deadline_time are stored independently; setting one does not change the other.
     */
    private String deadline;

    private String facility_name;

    private String grid_id;

    /**
     * creator_info is held by reference, like unit_info and facility_info; getters hand back the
     * same instance, so changes made through it show up in this object.
     */
    private UserBean creator_info;

    /**
     * Coordinates are kept as strings, so parse them before doing arithmetic; both stay null until
     * set.
     */
    private String gps_lng;

    private String target_id;

    private String gps_lat;

    private int grid_app_id;

    private String create_user_id;

    private String finish_user_id;

    private int finish_status;

    private String deadline_time;

    private int task_type_id;

    /**
     * create_at, deadline_time and finished_time are raw strings; no date parsing or ordering
     * check is done.
     */
    private String create_at;


    /**
     * facility_info and unit_info are set independently, and nothing here ties either of them to
     * target_id.
     */
    private FacilityDeviceBean facility_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getTask_type_id() {
        return task_type_id;
    }

    public void setTask_type_id(int task_type_id) {
        this.task_type_id = task_type_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getFacility_name() {
        return facility_name;
    }

    public void setFacility_name(String facility_name) {
        this.facility_name = facility_name;
    }

    public String getGrid_id() {
        return grid_id;
    }

    public void setGrid_id(String grid_id) {
        this.grid_id = grid_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public int getGrid_app_id() {
        return grid_app_id;
    }

    public void setGrid_app_id(int grid_app_id) {
        this.grid_app_id = grid_app_id;
    }

    public String getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getFinish_user_id() {
        return finish_user_id;
    }

    public void setFinish_user_id(String finish_user_id) {
        this.finish_user_id = finish_user_id;
    }

    public int getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(int finish_status) {
        this.finish_status = finish_status;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getDeadline_time() {
        return deadline_time;
    }

    public void setDeadline_time(String deadline_time) {
        this.deadline_time = deadline_time;
    }

    public String getFinished_time() {
        return finished_time;
    }

    public void setFinished_time(String finished_time) {
        this.finished_time = finished_time;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getGps_lng() {
        return gps_lng;
    }

    public void setGps_lng(String gps_lng) {
        this.gps_lng = gps_lng;
    }

    public String getRational() {
        return rational;
    }

    public void setRational(String rational) {
        this.rational = rational;
    }

    public int getOverdue() {
        return overdue;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public UserBean getCreator_info() {
        return creator_info;
    }

    public void setCreator_info(UserBean creator_info) {
        this.creator_info = creator_info;
    }

    public UnitBeanInfo getUnit_info() {
        return unit_info;
    }

    public void setUnit_info(UnitBeanInfo unit_info) {
        this.unit_info = unit_info;
    }

    public FacilityDeviceBean getFacility_info() {
        return facility_info;
    }

    public void setFacility_info(FacilityDeviceBean facility_info) {
        this.facility_info = facility_info;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }
}
