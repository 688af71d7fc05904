/*
 * Filter option built from a label and an int value. The constructor hands the value's string
 * form, the label, false and the boxed value to SelectModel, and keeps its own copies of the label
 * and value.
 */
package com.grid.client.model;

import framework.hz.salmon.model.SelectModel;

/**
 * 筛选条件中的一个选项：name 为显示文字，value 为提交给服务端的值。
 */
public class SelectBean extends SelectModel<Integer> {

    private String name;
    private int value;

    public SelectBean(String name, int value) {
        super(String.valueOf(value), name, false, value);
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters change only the local copies, not what SelectModel received in the constructor.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
