/*
 * One name and value pair for display. The constructor sets both, and the setters can change them
 * later.
 */
package com.grid.client.model;

/**
 * 详情页中一行“名称: 值”。
 */
public class BaseKeyValueModel {

    private String key;
    private String value;

    /**
     * Neither argument is checked, so either may be null.
     */
    public BaseKeyValueModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
