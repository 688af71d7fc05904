/*
 * Models one small check: where it came from, its location, pictures, patrol answers, status, and
 * nested unit, creator and task objects. Most members just copy values. Two members derive data.
 * getPickItems parses partol_content with Gson into a list of picked check items on each call.
 * getPhotos builds a Photo list from the comma-separated pic string once and caches it in photos,
 * so calling setPic after the first getPhotos call does not change the returned list.
 */
package com.grid.client.api.model;

import android.text.TextUtils;

import com.awen.photo.photopick.bean.Photo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.response.ScanResp;
import com.grid.client.api.response.UnitCheckItemListResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 正常生成的小检查信息
 */
public class SmallCheckInfo implements Serializable {

    private String id;
    private int grid_app_id;


    private String from_id;//关联的unit 单位 facility 设施

    /**
     * Serializing this object also writes task_info, unit_info, creator_info and photos, so each
     * non-null one must be of a serializable type, or writeObject throws NotSerializableException.
     */
    private ScanResp.DataBean.TaskBean task_info;

    private int from_type;

    private String grid_id;
    private String created_at;
    private String updated_at;
    private String deleted_at;
    private String create_user_id;
    private String orginal_id;
    private String lat;
    private String lng;
    private String pic;
    private String small_pic;
    private int fault_count;
    private String memo;
    private String guide_time;
    private String rectify_deadline;
    private int status;
    private String status_desc;
    private int rational;
    private int task_status;
    private String real_name;
    private String sunit_id;
    private String delete_user_id;
    /**
     * Lazy cache for getPhotos: null until the first call, then reused on every later call, even
     * after pic changes.
     */
    private ArrayList<Photo> photos;
    private int is_delete;

    /**
     * JSON array text that getPickItems turns into PickItemResult objects.
     */
    private String partol_content;
    private int patrol_result;
    /**
     * Nested unit and creator objects are held by reference; getters return the same instance, so
     * changes made through them show up in this object.
     */
    private UnitBeanInfo unit_info;
    private UnitDetailBean.CreatorInfoBean creator_info;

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

    public List<UnitCheckItemListResp.PickItemResult> getPickItems() {
        // A fresh Gson and a fresh list are made on every call, so edits to the returned list are
        // not kept. Null or empty partol_content gives null, and malformed JSON throws
        // JsonSyntaxException.
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PickItemResult objects instead of maps.
        return gson.fromJson(partol_content, new TypeToken<List<UnitCheckItemListResp.PickItemResult>>() {
        }.getType());
    }

    public ArrayList<Photo> getPhotos() {
        // The list is built once; after that the same instance is returned, so callers that modify
        // it change what later calls see.
        if (photos == null) {
            photos = new ArrayList<>();
            // Empty or null pic leaves the cached list empty, and because photos is then non-null,
            // later calls return that empty list too.
            if (TextUtils.isEmpty(getPic()) || TextUtils.isEmpty(getPic()))
                return photos;

            // Both arrays come from splitting pic on commas; trailing empty parts are dropped, so
            // "a.jpg,b.jpg," gives two entries.
            String[] pics = getPic().split(",");
            String[] smallPics = getPic().split(",");
            if (pics.length == smallPics.length) {
                for (int i = 0; i < pics.length; i++) {
                    Photo photo = new Photo();
                    // Each Photo gets only a thumbnail URL from ApiProvider.getImageUrl and a
                    // 1-based id; for "a.jpg,b.jpg" the ids are 1 and 2.
                    photo.setThumb(ApiProvider.getImageUrl(smallPics[i]));
                    photo.setId(i + 1);
                    photos.add(photo);
                }

            }
        }

        return photos;
    }

    public int getRational() {
        return rational;
    }

    public void setRational(int rational) {
        this.rational = rational;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGrid_app_id() {
        return grid_app_id;
    }

    public void setGrid_app_id(int grid_app_id) {
        this.grid_app_id = grid_app_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ScanResp.DataBean.TaskBean getTask_info() {
        return task_info;
    }

    public void setTask_info(ScanResp.DataBean.TaskBean task_info) {
        this.task_info = task_info;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getGrid_id() {
        return grid_id;
    }

    public void setGrid_id(String grid_id) {
        this.grid_id = grid_id;
    }

    public String getSunit_id() {
        return sunit_id;
    }

    public void setSunit_id(String sunit_id) {
        this.sunit_id = sunit_id;
    }

    public String getPartol_content() {
        return partol_content;
    }

    public void setPartol_content(String partol_content) {
        this.partol_content = partol_content;
    }

    public int getPatrol_result() {
        return patrol_result;
    }

    public void setPatrol_result(int patrol_result) {
        this.patrol_result = patrol_result;
    }

    public String getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public String getDelete_user_id() {
        return delete_user_id;
    }

    public void setDelete_user_id(String delete_user_id) {
        this.delete_user_id = delete_user_id;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public UnitDetailBean.CreatorInfoBean getCreator_info() {
        return creator_info;
    }

    public void setCreator_info(UnitDetailBean.CreatorInfoBean creator_info) {
        this.creator_info = creator_info;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public String getOrginal_id() {
        return orginal_id;
    }

    public void setOrginal_id(String orginal_id) {
        this.orginal_id = orginal_id;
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

    public int getFault_count() {
        return fault_count;
    }

    public void setFault_count(int fault_count) {
        this.fault_count = fault_count;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRectify_deadline() {
        return rectify_deadline;
    }

    public void setRectify_deadline(String rectify_deadline) {
        this.rectify_deadline = rectify_deadline;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public UnitBeanInfo getUnit_info() {
        return unit_info;
    }

    public void setUnit_info(UnitBeanInfo unit_info) {
        this.unit_info = unit_info;
    }
}
