/*
 * Data holder for one row of the fire station list; FirehouseListAdapter shows its name, its
 * address and type_name.
 */
package com.grid.client.api.model;

/**
 * 微型消防站列表中的一个消防站。
 */
public class StationBean {

    private String id;
    private String name;
    /**
     * The type as display text; the list row shows it in the status slot.
     */
    private String type_name;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
