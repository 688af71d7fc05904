/*
 * Holds one unit as shown in a unit list: id, name and address as Strings, plus three int codes
 * for risk score, completeness and check status. It is a plain mutable bean with no logic, and
 * unlike UnitBeanInfo it does not implement Serializable.
 */
package com.grid.client.api.model;

/**
 * 单位列表中的一个单位。
 */
public class UnitBean {

    private String id;
    private String sunit_name;
    private String address;
    // 风险分值：0 低风险，1-2 中风险，3 及以上高风险
    private int score;
    // 信息是否完善，0 未完善
    private int is_completed;
    // 1 发现隐患
    private int check_status;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the raw score with no banding done here; for example 2 lands in the medium band, and
     * 0, which is also the value when the field was never set, lands in the low band.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(int is_completed) {
        this.is_completed = is_completed;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }
}
