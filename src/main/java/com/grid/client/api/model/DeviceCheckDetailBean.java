/*
 * Data holder for one fire facility check record, with a getter and setter for each field. The
 * creator and task are nested objects whose types come from UnitDetailBean and ScanResp. The class
 * implements Serializable, so serializing a record also needs those two nested types to be
 * serializable.
 */
package com.grid.client.api.model;

import com.grid.client.api.response.ScanResp;

import java.io.Serializable;

/**
 * 一条消防设施检查记录。
 */
public class DeviceCheckDetailBean implements Serializable {

    /**
     * Kept as text; no date format is parsed here.
     */
    private String create_time;
    private String facility_name;
    // 0 正常，1 故障
    private int check_result;
    // 0 轨迹合理，1 轨迹不合理
    private int rational;
    // 1 表示设施已删除
    private int facility_is_delete;
    private String memo;
    // 逗号分隔的图片文件 id
    private String pic;
    /**
     * The person who made the check, in the creator type shared with unit details.
     */
    private UnitDetailBean.CreatorInfoBean creator_info;
    /**
     * The task the check belongs to, in the task type of the scan response.
     */
    private ScanResp.DataBean.TaskBean task_info;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFacility_name() {
        return facility_name;
    }

    public void setFacility_name(String facility_name) {
        this.facility_name = facility_name;
    }

    public int getCheck_result() {
        return check_result;
    }

    public void setCheck_result(int check_result) {
        this.check_result = check_result;
    }

    public int getRational() {
        return rational;
    }

    public void setRational(int rational) {
        this.rational = rational;
    }

    public int getFacility_is_delete() {
        return facility_is_delete;
    }

    public void setFacility_is_delete(int facility_is_delete) {
        this.facility_is_delete = facility_is_delete;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Returned raw. Unlike the detail beans, this class builds no photo list from it.
     */
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public UnitDetailBean.CreatorInfoBean getCreator_info() {
        return creator_info;
    }

    public void setCreator_info(UnitDetailBean.CreatorInfoBean creator_info) {
        this.creator_info = creator_info;
    }

    public ScanResp.DataBean.TaskBean getTask_info() {
        return task_info;
    }

    public void setTask_info(ScanResp.DataBean.TaskBean task_info) {
        this.task_info = task_info;
    }
}
