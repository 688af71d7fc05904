/*
 * Holds the Gson-mapped payload for a grid map. data groups three separate layers: grid borders,
 * units and fire facilities, each reached by its own getter. Units and facilities sit one level
 * deeper, inside wrapper objects that hold only a list. Any of these may be null when its key is
 * absent. Units and facilities both carry coordinates as strings. The unit's coordinates come from
 * the gps_lat and gps_lng keys through @SerializedName, while facilities read plain lat and lng
 * keys. Callers must parse these strings to numbers before placing them.
 */
package com.grid.client.api.response;

import com.google.gson.annotations.SerializedName;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 网格地图：网格、单位和消防设施。
 */
public class GetGridMapInfoResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * One entry per grid; null if the key is missing.
         */
        private List<GridMapListBean> grid_map_list;
        /**
         * The JSON nests units as unit_info.unit_list, so reaching a unit takes two getters and
         * two null checks.
         */
        private UnitInfoBean unit_info;
        /**
         * Same nesting as units: facilities sit at facility_info.facility_list.
         */
        private FacilityInfoBean facility_info;

        public List<GridMapListBean> getGrid_map_list() {
            return grid_map_list;
        }

        public void setGrid_map_list(List<GridMapListBean> grid_map_list) {
            this.grid_map_list = grid_map_list;
        }

        public UnitInfoBean getUnit_info() {
            return unit_info;
        }

        public void setUnit_info(UnitInfoBean unit_info) {
            this.unit_info = unit_info;
        }

        public FacilityInfoBean getFacility_info() {
            return facility_info;
        }

        public void setFacility_info(FacilityInfoBean facility_info) {
            this.facility_info = facility_info;
        }

        /**
         * Serializable, so a grid entry can be serialized on its own with its id, name and raw
         * border.
         */
        public static class GridMapListBean implements Serializable {

            private String id;
            private String grid_name;
            /**
             * Raw text; this bean does not split it. GridDetailResp documents its field of the
             * same name as lng,lat pairs joined by |.
             */
            private String gps_border;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGrid_name() {
                return grid_name;
            }

            public void setGrid_name(String grid_name) {
                this.grid_name = grid_name;
            }

            public String getGps_border() {
                return gps_border;
            }

            public void setGps_border(String gps_border) {
                this.gps_border = gps_border;
            }
        }

        /**
         * Only the list entries implement Serializable, not this wrapper. Pass UnitListBean
         * objects where Java serialization is needed.
         */
        public static class UnitInfoBean {

            private List<UnitListBean> unit_list;

            public List<UnitListBean> getUnit_list() {
                return unit_list;
            }

            public void setUnit_list(List<UnitListBean> unit_list) {
                this.unit_list = unit_list;
            }

            public static class UnitListBean implements Serializable {

                private String id;
                private String sunit_code;
                private String sunit_name;
                private String unit_man;
                /**
                 * Kept as text, so leading zeros or separators in a phone number survive as sent.
                 */
                private String unit_man_tel;
                private String address;
                // a unit's position comes as gps_lat / gps_lng, as in its detail
                @SerializedName("gps_lat")
                private String lat;
                /**
                 * The annotation fixes the JSON key, so the Java name lng can change freely.
                 * Removing the annotation would make Gson look for a lng key and leave the field
                 * null.
                 */
                @SerializedName("gps_lng")
                private String lng;
                // 风险分值：0 低风险，1-2 中风险，3 及以上高风险
                private int score;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getSunit_code() {
                    return sunit_code;
                }

                public void setSunit_code(String sunit_code) {
                    this.sunit_code = sunit_code;
                }

                public String getSunit_name() {
                    return sunit_name;
                }

                public void setSunit_name(String sunit_name) {
                    this.sunit_name = sunit_name;
                }

                public String getUnit_man() {
                    return unit_man;
                }

                public void setUnit_man(String unit_man) {
                    this.unit_man = unit_man;
                }

                public String getUnit_man_tel() {
                    return unit_man_tel;
                }

                public void setUnit_man_tel(String unit_man_tel) {
                    this.unit_man_tel = unit_man_tel;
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

                /**
                 * A missing score key reads as 0, which the scale above counts as low risk.
                 */
                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }
            }
        }

        /**
         * Same wrapper shape as UnitInfoBean: a single list, and only its entries implement
         * Serializable.
         */
        public static class FacilityInfoBean {

            private List<FacilityListBean> facility_list;

            public List<FacilityListBean> getFacility_list() {
                return facility_list;
            }

            public void setFacility_list(List<FacilityListBean> facility_list) {
                this.facility_list = facility_list;
            }

            public static class FacilityListBean implements Serializable {

                private String id;
                private String code;
                private String name;
                private String location;
                private String lat;
                private String lng;
                // 0 正常
                private int check_status;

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

                /**
                 * Only 0 is documented. Other values pass through as sent, and an absent key also
                 * reads as 0.
                 */
                public int getCheck_status() {
                    return check_status;
                }

                public void setCheck_status(int check_status) {
                    this.check_status = check_status;
                }
            }
        }
    }
}
