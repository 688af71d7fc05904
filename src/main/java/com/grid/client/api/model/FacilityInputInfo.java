/*
 * Carries one facility-input task as plain fields, each exposed by a getter and setter that only
 * copy the value. Its fields match PublicityInfo one for one. Compared with FacilityCheckTaskInfo,
 * facility_id is typed Object and there is no facility name. Times stay as the strings given, and
 * ints read 0 until set.
 */
package com.grid.client.api.model;

import java.io.Serializable;

/**
 * Being Serializable without a declared serialVersionUID, its stream identity follows the field
 * layout, so any field change breaks reading older serialized copies.
 */
public class FacilityInputInfo implements Serializable {
    private int id;

    private int type;

    private String create_time;

    private String deadline_time;

    private int grid_id;

    private Object unit_id;

    private int creator_id;

    /**
     * Typed Object, so it may be null or any type; check with instanceof before casting to a
     * number or string.
     */
    private Object facility_id;

    private Object user_id;

    private int is_comp;

    private int status;

    private Object record_id;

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

    public Object getFacility_id() {
        return facility_id;
    }

    public void setFacility_id(Object facility_id) {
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
}
