/*
 * Facility fields sent when a fire facility is added or edited. As a BaseModel, its toString()
 * gives this JSON. The id and coordinates are boxed, so null can stand for an absent value.
 */
package com.grid.client.model;

/**
 * 新增/编辑消防设施时提交的设施信息（以 JSON 作为 facility 参数发送）。
 */
public class DeviceBaseInfo extends BaseModel {

    // 编辑时才有，新增时为空
    private Long id;
    /**
     * Code, grid id, location, memo, picture and name are plain strings and stay null when unset.
     */
    private String code;
    /**
     * An int, so an unset type serializes as 0 rather than being left out.
     */
    private int facility_type_id;
    private String grid_id;
    // 未定位时为空
    private Double lat;
    /**
     * Null like lat when there is no position. Gson's default settings leave null fields out of
     * the JSON, so the key is then missing rather than null.
     */
    private Double lng;
    private String location;
    private String memo;
    private String pic;
    private String name;

    /**
     * May return null for a new facility, so unboxing it into a long throws.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFacility_type_id() {
        return facility_type_id;
    }

    public void setFacility_type_id(int facility_type_id) {
        this.facility_type_id = facility_type_id;
    }

    public String getGrid_id() {
        return grid_id;
    }

    public void setGrid_id(String grid_id) {
        this.grid_id = grid_id;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
