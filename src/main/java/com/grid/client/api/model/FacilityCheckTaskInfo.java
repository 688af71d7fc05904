/*
 * Holds one facility-check task record as plain fields, with a getter and a setter for each that
 * only copy the value and do no checking or conversion. Times are kept as the raw strings given,
 * and int fields read 0 until set. The unit, user and record references are typed Object, so they
 * may hold null or any value, and readers must check the type before casting. Unlike
 * FacilityInputInfo and PublicityInfo, it types facility_id as int and adds facility_name.
 */
package com.grid.client.api.model;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the stream id is derived from the class
 * shape; adding, removing or retyping a field stops older serialized copies from being read back.
 */
public class FacilityCheckTaskInfo implements Serializable {
    private int id;

    private int type;

    private String create_time;

    private String deadline_time;

    private int grid_id;

    /**
     * Typed Object, so whatever value is stored comes back unchanged, with no conversion to a
     * number.
     */
    private Object unit_id;

    private int creator_id;

    private int facility_id;

    private Object user_id;

    private int is_comp;

    private int status;

    private Object record_id;

    private String facility_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDeadline_time() {
        return deadline_time;
    }

    public void setDeadline_time(String deadline_time) {
        this.deadline_time = deadline_time;
    }

    public int getGrid_id() {
        return grid_id;
    }

    public void setGrid_id(int grid_id) {
        this.grid_id = grid_id;
    }

    public Object getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(Object unit_id) {
        this.unit_id = unit_id;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public int getFacility_id() {
        return facility_id;
    }

    public void setFacility_id(int facility_id) {
        this.facility_id = facility_id;
    }

    public Object getUser_id() {
        return user_id;
    }

    public void setUser_id(Object user_id) {
        this.user_id = user_id;
    }

    public int getIs_comp() {
        return is_comp;
    }

    public void setIs_comp(int is_comp) {
        this.is_comp = is_comp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getRecord_id() {
        return record_id;
    }

    public void setRecord_id(Object record_id) {
        this.record_id = record_id;
    }

    public String getFacility_name() {
        return facility_name;
    }

    public void setFacility_name(String facility_name) {
        this.facility_name = facility_name;
    }
}
