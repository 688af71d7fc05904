/*
 * Holds one guidance record: street, creator, guide date, handling opinion, a set of int check
 * flags and a task status, plus attachment data. Most members are plain getters and setters. The
 * one with logic is getFileInfo, which parses file_id as a JSON array and copies the first
 * object's name and remote_name into a FileInfo. FileInfo is an inner class, so each instance it
 * returns keeps a reference to the record that built it.
 */
package com.grid.client.api.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileInfo is not a field, so nothing parsed is stored or serialized; each getFileInfo call
 * rebuilds it from file_id.
 */
public class GuideRecordInfo implements Serializable {
    private String id;
    /** 街道名 */
    private String grid_name;
    /** 创建时间 */
    private String create_time;
    /** 创建人 */
    private String real_name;
    /** 指导日期 */
    private String guide_time;
    /** 处置意见 */
    private String deal_info;
    private String user_id;
    /** 未完善消防法律法规的 */
    private int full_fire_doc;
    /** 开展转经常为例检查的 */
    private int take_examine;
    /** 定期开展教育培训的 */
    private int take_meeting;
    /** 定期开展消防宣传的 */
    private int take_publicity;
    /** 未培定防火责任人和消防安全管理人的 */
    private int full_dept;
    /** 未使用大功率电器管理平台的 */
    private int use_dgms;
    /** 状态 */
    private int task_status;
    private String grid_id;

    private int type;
    private String pic;
    /**
     * Expected to hold JSON array text such as [{"name":"a.jpg","remote_name":"x1.jpg"}];
     * getFileInfo reads only the first element, so any further elements are ignored.
     */
    private String file_id;

    private int is_delete;

    private int deleted_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getGuide_time() {
        return guide_time;
    }

    public void setGuide_time(String guide_time) {
        this.guide_time = guide_time;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public String getGrid_name() {
        return grid_name;
    }

    public void setGrid_name(String grid_name) {
        this.grid_name = grid_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDeal_info() {
        return deal_info;
    }

    public void setDeal_info(String deal_info) {
        this.deal_info = deal_info;
    }

    public int getFull_dept() {
        return full_dept;
    }

    public void setFull_dept(int full_dept) {
        this.full_dept = full_dept;
    }

    public int getFull_fire_doc() {
        return full_fire_doc;
    }

    public void setFull_fire_doc(int full_fire_doc) {
        this.full_fire_doc = full_fire_doc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getTake_examine() {
        return take_examine;
    }

    public void setTake_examine(int take_examine) {
        this.take_examine = take_examine;
    }

    public int getTake_meeting() {
        return take_meeting;
    }

    public void setTake_meeting(int take_meeting) {
        this.take_meeting = take_meeting;
    }

    public int getTake_publicity() {
        return take_publicity;
    }

    public void setTake_publicity(int take_publicity) {
        this.take_publicity = take_publicity;
    }

    public int getUse_dgms() {
        return use_dgms;
    }

    public void setUse_dgms(int use_dgms) {
        this.use_dgms = use_dgms;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGrid_id() {
        return grid_id;
    }

    public void setGrid_id(String grid_id) {
        this.grid_id = grid_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public int getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(int deleted_at) {
        this.deleted_at = deleted_at;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Reads the first entry of the JSON array stored in file_id. */
    public FileInfo getFileInfo(){
        // A new FileInfo is built on each call and returned even when parsing fails, so callers
        // get a non-null object whose fields may be null.
        FileInfo fileInfo = new FileInfo();

        // With no file_id, both name and remote_name stay null.
        if (getFile_id() == null) {
            return fileInfo;
        }

        try {
            // Non-JSON text, a non-array value or an empty array ([]) makes these calls throw
            // JSONException, which the catch below absorbs.
            JSONArray jsonArray = new JSONArray(getFile_id());
            JSONObject object = jsonArray.getJSONObject(0);
            // Fields are filled in order, so if name is read but remote_name is missing, the
            // result keeps name and leaves remote_name null; for example, [{"name":"a.jpg"}] gives
            // name a.jpg and remote_name null.
            fileInfo.name = object.getString("name");
            fileInfo.remote_name = object.getString("remote_name");
        } catch (JSONException e) {
            // The error is only printed and not rethrown, so callers see a parse failure only as
            // null fields.
            e.printStackTrace();
        }

        return fileInfo;
    }


    /**
     * Non-static inner class: it can only be created through a GuideRecordInfo instance, and
     * getFileInfo writes its private fields directly.
     */
    public class FileInfo{
        private String name;
        private String remote_name;
        public String getRemote_name() {
            return remote_name;
        }

        public void setRemote_name(String remote_name) {
            this.remote_name = remote_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
