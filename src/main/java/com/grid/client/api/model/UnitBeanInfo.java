/*
 * Carries the id, name, code and address of a unit attached to a task or check record, as a
 * mutable bean. It implements Serializable and every field is a String, so the whole object can go
 * through Java serialization; a field of a non-serializable type added later would make that fail.
 */
package com.grid.client.api.model;

import java.io.Serializable;

/**
 * 任务、检查记录中关联的单位信息。
 */
public class UnitBeanInfo implements Serializable {

    private String id;
    private String sunit_name;
    private String sunit_code;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSunit_name() {
        return sunit_name;
    }

    public void setSunit_name(String sunit_name) {
        this.sunit_name = sunit_name;
    }

    public String getSunit_code() {
        return sunit_code;
    }

    public void setSunit_code(String sunit_code) {
        this.sunit_code = sunit_code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
