/*
 * Data holder for the full details of one micro fire station: identity, type, unit, address and
 * coordinates, manager contact, equipment, staffing, memo, photos, creator and grid. getPhotos
 * builds a cached list of Photo objects from the comma-separated photo_id string, each thumb a
 * full image URL from ApiProvider. The cache is transient, so a copy made by Java serialization
 * starts with no list and rebuilds it from photo_id on the first call. GridInfoBean carries only
 * the city and district names of the station's grid.
 */
package com.grid.client.api.model;

import android.text.TextUtils;

import com.awen.photo.photopick.bean.Photo;
import com.grid.client.api.ApiProvider;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微型消防站详情。
 */
public class StationDetailBean implements Serializable {

    private String id;
    private String code;
    private String name;
    // 1 社区微型消防站，2 重点单位微型消防站
    private String type;
    /**
     * The display name that goes with the type code.
     */
    private String type_name;
    private String unit_name;
    private String address;
    /**
     * Coordinates stay strings; callers parse them if needed.
     */
    private String lat;
    private String lng;
    private String manager_name;
    private String manager_tel;
    private String equitment;
    /**
     * A plain int, so it reads 0 until it is set.
     */
    private int people_count;
    private String memo;
    // 逗号分隔的图片文件 id
    private String photo_id;
    /**
     * Spelled create_at here, unlike created_at in FacilityDeviceDetailBean.
     */
    private String create_at;
    /**
     * The grid id is held on its own, because grid_info carries only names.
     */
    private String grid_id;
    private UnitDetailBean.CreatorInfoBean creator_info;
    private GridInfoBean grid_info;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public String getManager_tel() {
        return manager_tel;
    }

    public void setManager_tel(String manager_tel) {
        this.manager_tel = manager_tel;
    }

    public String getEquitment() {
        return equitment;
    }

    public void setEquitment(String equitment) {
        this.equitment = equitment;
    }

    public int getPeople_count() {
        return people_count;
    }

    public void setPeople_count(int people_count) {
        this.people_count = people_count;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    /**
     * Setting photo_id after getPhotos has run leaves the cached list unchanged.
     */
    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getGrid_id() {
        return grid_id;
    }

    public void setGrid_id(String grid_id) {
        this.grid_id = grid_id;
    }

    public UnitDetailBean.CreatorInfoBean getCreator_info() {
        return creator_info;
    }

    public void setCreator_info(UnitDetailBean.CreatorInfoBean creator_info) {
        this.creator_info = creator_info;
    }

    public GridInfoBean getGrid_info() {
        return grid_info;
    }

    public void setGrid_info(GridInfoBean grid_info) {
        this.grid_info = grid_info;
    }

    // 由图片 id 生成，不参与序列化
    private transient ArrayList<Photo> photos;

    /**
     * 由 photo_id（逗号分隔的文件 id）生成图片列表，首次调用时生成并缓存。
     */
    public ArrayList<Photo> getPhotos() {
        // Lazy cache: the first call builds the list, and every later call returns that same
        // instance.
        if (photos == null) {
            photos = new ArrayList<>();
            // A null or empty photo_id yields an empty cached list, never null.
            if (TextUtils.isEmpty(getPhoto_id()))
                return photos;
            // Splits on commas as given, so "a,b,c" yields three photos in that order.
            String[] pics = getPhoto_id().split(",");
            for (int i = 0; i < pics.length; i++) {
                Photo photo = new Photo();
                // Each thumb holds the full image URL for the id, not the raw id.
                photo.setThumb(ApiProvider.getImageUrl(pics[i]));
                // Ids are 1-based positions, so the third id in photo_id gets id 3.
                photo.setId(i + 1);
                photos.add(photo);
            }
        }
        return photos;
    }

    /**
     * Static nested, so it holds no reference to an outer StationDetailBean and serializes on its
     * own.
     */
    public static class GridInfoBean implements Serializable {

        private String city_name;
        private String district_name;

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getDistrict_name() {
            return district_name;
        }

        public void setDistrict_name(String district_name) {
            this.district_name = district_name;
        }
    }
}
