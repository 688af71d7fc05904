/*
 * Holder for a new unit check form: an int result code, string coordinates, the unit id, the
 * checklist result string and two picture strings.
 */
package com.grid.client.model;

/**
 * 新增单位检查时填写的内容。
 */
public class AddUnitCheckModel {

    // 0 无隐患，1/2 整改意见
    private int check_result;
    /**
     * Coordinates kept as strings; unset values stay null.
     */
    private String lat;
    private String lng;
    // 检查表结果
    private String small_check;
    private String unit_id;
    private String pic;
    private String small_pic;

    /**
     * Returns 0 when the value was never set, and the field's note reads 0 as no hidden danger, so
     * an unset result looks like a check that found none.
     */
    public int getCheck_result() {
        return check_result;
    }

    public void setCheck_result(int check_result) {
        this.check_result = check_result;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getSmall_check() {
        return small_check;
    }

    public void setSmall_check(String small_check) {
        this.small_check = small_check;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSmall_pic() {
        return small_pic;
    }

    public void setSmall_pic(String small_pic) {
        this.small_pic = small_pic;
    }
}
