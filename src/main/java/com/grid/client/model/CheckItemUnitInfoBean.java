/*
 * Serializable holder for one check item: its id, its name and the number of units counted for it.
 * It has plain getters and setters.
 */
package com.grid.client.model;

import java.io.Serializable;

public class CheckItemUnitInfoBean implements Serializable {
    //巡查项目id
    private int check_item_id;
    //检查项名称
    private String check_item;
    //统计数量
    private int unit_count;


    public int getCheck_item_id() {
        return check_item_id;
    }

    public void setCheck_item_id(int check_item_id) {
        this.check_item_id = check_item_id;
    }


    public String getCheck_item() {
        return check_item;
    }

    public void setCheck_item(String check_item) {
        this.check_item = check_item;
    }

    /**
     * Returns the stored tally unchanged. It is 0 when the value was never set, so zero units and
     * "not filled in" look the same.
     */
    public int getUnit_count() {
        return unit_count;
    }

    public void setUnit_count(int unit_count) {
        this.unit_count = unit_count;
    }
}
