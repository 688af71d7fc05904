/*
 * Data holder for the full details of one fire facility, with nested creator, facility type and
 * grid objects borrowed from other response types. getPhotos turns the comma-separated pic ids
 * into Photo objects whose thumbs are full image URLs, builds that list once and reuses it. The
 * list is transient, so after Java deserialization it is null and is rebuilt from pic on the next
 * call.
 */
package com.grid.client.api.model;

import android.text.TextUtils;

import com.awen.photo.photopick.bean.Photo;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.response.BoaoSmallGridResp;
import com.grid.client.api.response.GetDeviceTypeResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消防设施详情。
 */
public class FacilityDeviceDetailBean implements Serializable {

    private String id;
    private String code;
    private String name;
    private String location;
    /**
     * Latitude and longitude stay strings; callers parse them if they need numbers.
     */
    private String lat;
    private String lng;
    private String memo;
    // 逗号分隔的图片文件 id
    private String pic;
    // 0 正常，1 故障
    private int check_status;
    /**
     * As in FacilityDeviceBean, 0 marks a facility whose information is not yet complete.
     */
    private int is_completed;
    private String created_at;
    private String updated_at;
    private UnitDetailBean.CreatorInfoBean creator_info;
    private GetDeviceTypeResponse.DataBean.FireFacilityTypeListBean facility_type_info;
    private BoaoSmallGridResp.DataBean grid_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Changing pic after getPhotos has run does not rebuild the cached list.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public int getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(int is_completed) {
        this.is_completed = is_completed;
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

    public UnitDetailBean.CreatorInfoBean getCreator_info() {
        return creator_info;
    }

    public void setCreator_info(UnitDetailBean.CreatorInfoBean creator_info) {
        this.creator_info = creator_info;
    }

    public GetDeviceTypeResponse.DataBean.FireFacilityTypeListBean getFacility_type_info() {
        return facility_type_info;
    }

    public void setFacility_type_info(GetDeviceTypeResponse.DataBean.FireFacilityTypeListBean facility_type_info) {
        this.facility_type_info = facility_type_info;
    }

    public BoaoSmallGridResp.DataBean getGrid_info() {
        return grid_info;
    }

    public void setGrid_info(BoaoSmallGridResp.DataBean grid_info) {
        this.grid_info = grid_info;
    }

    // 由图片 id 生成，不参与序列化
    private transient ArrayList<Photo> photos;

    /**
     * 由 pic（逗号分隔的文件 id）生成图片列表，首次调用时生成并缓存。
     */
    public ArrayList<Photo> getPhotos() {
        // Lazy cache: the first call builds the list, and later calls return the same instance, so
        // changes made to it persist.
        if (photos == null) {
            photos = new ArrayList<>();
            // A null or empty pic yields an empty cached list, never null.
            if (TextUtils.isEmpty(getPic()))
                return photos;
            // Pieces are split on commas as they are: "a,b" gives two photos, and "a,,b" also
            // turns its empty middle piece into a photo.
            String[] pics = getPic().split(",");
            for (int i = 0; i < pics.length; i++) {
                Photo photo = new Photo();
                // Each thumb holds the full URL from ApiProvider.getImageUrl, not the raw id.
                photo.setThumb(ApiProvider.getImageUrl(pics[i]));
                // Ids are 1-based positions, so "a,b" gives ids 1 and 2.
                photo.setId(i + 1);
                photos.add(photo);
            }
        }
        return photos;
    }
}
