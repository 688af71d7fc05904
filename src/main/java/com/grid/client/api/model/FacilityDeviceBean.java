/*
 * Data holder for one row of the fire facility list: id, code, name, location and two int flags.
 * FacilityDeviceListAdapter reads name, location, check_status and is_completed, and shows the
 * incomplete badge when is_completed is 0.
 */
package com.grid.client.api.model;

import java.io.Serializable;

/**
 * 消防设施列表中的一个设施。
 */
public class FacilityDeviceBean implements Serializable {

    private String id;
    /**
     * A code separate from the id; the list row does not show it.
     */
    private String code;
    private String name;
    private String location;
    // 0 正常，1 故障
    private int check_status;
    // 信息是否完善，0 未完善
    private int is_completed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public int getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(int is_completed) {
        this.is_completed = is_completed;
    }
}
