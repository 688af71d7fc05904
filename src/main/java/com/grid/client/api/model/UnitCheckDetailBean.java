/*
 * Holds one unit check record together with a nested record for the unit it concerns. Both are
 * plain mutable data with no behavior beyond storing and returning values. Each private field is
 * reached only through its own getter and setter pair, and no method reads or changes any other
 * field, so fields can be filled in any order. The outer bean keeps a single UnitInfoBean
 * reference in unit_info, and both classes implement Serializable so the pair can be written to an
 * object stream together. Nothing is validated, converted or copied on the way in or out.
 */
package com.grid.client.api.model;

import java.io.Serializable;

/**
 * No constructor is declared, so the default no-argument constructor leaves every int field at 0
 * and every String field and unit_info at null until a setter runs. No serialVersionUID is
 * declared, so Java serialization computes one from the class structure. Adding, removing or
 * retyping a field changes that value, and streams written before such a change then fail to read
 * back with InvalidClassException.
 */
public class UnitCheckDetailBean implements Serializable {

    /**
     * Identifiers such as id, from_id, grid_id and sunit_id are Strings while grid_app_id is an
     * int. Compare the String ones with equals, not ==.
     */
    private String id;
    private int grid_app_id;
    /**
     * status is an int code and status_desc is an independent String. Setting one never updates
     * the other, so code that changes status must also set status_desc if both are displayed.
     */
    private int status;
    private int from_type;
    private String from_id;
    private String grid_id;
    private String sunit_id;
    /**
     * The accessors are named getPartol_content and getPatrol_result, following the two different
     * field spellings. Renaming either field along with its accessors changes the public method
     * names and breaks anything that binds to them by name.
     */
    private String partol_content;
    private int patrol_result;
    private String create_user_id;
    /**
     * Timestamps are raw Strings with no parsing or format check. Sorting or date arithmetic on
     * them needs explicit parsing by the caller, and an unset value reads as null.
     */
    private String created_at;
    private String updated_at;
    /**
     * is_delete is an int, not a boolean, so any value can be stored, not only 0 or 1. A bean that
     * never had it set reads 0, which cannot be told apart from an explicit 0.
     */
    private int is_delete;
    private String delete_user_id;
    private String deleted_at;
    private String orginal_id;
    private String root_id;
    /**
     * ongoing follows the same int convention as is_delete, with no range enforced and 0 as the
     * unset value.
     */
    private int ongoing;
    /**
     * Coordinates are Strings. Double.parseDouble(getLat()) throws NullPointerException when lat
     * was never set, and NumberFormatException when the text is not a number.
     */
    private String lat;
    private String lng;
    /**
     * pic and small_pic are separate Strings. Setting one does not fill in or change the other.
     */
    private String pic;
    private String small_pic;
    /**
     * fault_count is stored as given. Nothing ties it to patrol_result or checks that it is
     * non-negative.
     */
    private int fault_count;
    private String memo;
    private String rectify_deadline;
    private String status_desc;
    /**
     * The only object-valued field. It stays null until setUnit_info runs, so
     * getUnit_info().getSunit_name() on a fresh bean throws NullPointerException.
     */
    private UnitInfoBean unit_info;
    private String grid_name;

    public String getId() {
        return id;
    }

    /**
     * Stores the reference exactly as passed, null included. The same holds for every setter in
     * both classes.
     */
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

    /**
     * Returns the raw int, so a caller testing for a deleted record must decide which values count
     * as deleted. This class treats every value alike.
     */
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

    /**
     * The root_id and ongoing accessors sit after rectify_deadline rather than beside their
     * fields, so accessor order here does not follow field order.
     */
    public String getRoot_id() {
        return root_id;
    }

    public void setRoot_id(String root_id) {
        this.root_id = root_id;
    }

    public int getOngoing() {
        return ongoing;
    }

    public void setOngoing(int ongoing) {
        this.ongoing = ongoing;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    /**
     * Returns the very instance that was stored, not a copy. Changes made through the returned
     * UnitInfoBean show up in this bean as well.
     */
    public UnitInfoBean getUnit_info() {
        return unit_info;
    }

    /**
     * Replaces the nested reference outright. Passing null detaches the unit info, and the
     * previously held instance is left untouched.
     */
    public void setUnit_info(UnitInfoBean unit_info) {
        this.unit_info = unit_info;
    }

    public String getGrid_name() {
        return grid_name;
    }

    public void setGrid_name(String grid_name) {
        this.grid_name = grid_name;
    }

    /**
     * Declared static, so it can be created without an outer UnitCheckDetailBean and holds no
     * hidden reference to one. It implements Serializable because it is written along with the
     * outer bean through unit_info. If it were not serializable, writing an outer bean with a
     * non-null unit_info would throw NotSerializableException. Like the outer class it declares no
     * serialVersionUID, so field changes alter its stream form too.
     */
    public static class UnitInfoBean implements Serializable {

        /**
         * Several names repeat fields of the outer bean, such as id, grid_app_id, grid_id, memo,
         * pic, small_pic and the timestamps. These are separate fields, and nothing keeps them in
         * step with the outer values.
         */
        private String id;
        private String sunit_name;
        private String sunit_code;
        private String address;
        private int grid_app_id;
        private String grid_id;
        /**
         * Type and subtype ids are ints that default to 0 when unset. Nothing checks that a
         * subtype belongs to its type.
         */
        private int sunit_type_id;
        private int sunit_sub_type_id;
        /**
         * sunit_tag_ids is one String. Any splitting into separate ids is left to whoever reads
         * it.
         */
        private String sunit_tag_ids;
        /**
         * Province, city and district ids are independent ints. Nothing checks that they form a
         * consistent hierarchy.
         */
        private int province_id;
        private int city_id;
        private int district_id;
        private int supervise_org_id;
        /**
         * The responsible person's name, id and phone are three separate Strings stored verbatim.
         * They can be set partially, so any one may be null while the others are filled.
         */
        private String responsible_man_name;
        private String responsible_man_id;
        private String responsible_man_tel;
        /**
         * gps_type, gps_lng and gps_lat are Strings. The parsing caveats noted for the outer lat
         * and lng apply here too.
         */
        private String gps_type;
        private String gps_lng;
        private String gps_lat;
        private String created_at;
        private String updated_at;
        private String deleted_at;
        private int is_delete;
        private String create_user_id;
        private String delete_user_id;
        /**
         * uncheck_day_count, check_count and unit_check_count each hold exactly what was last set.
         * No method derives them from last_check_time or from each other.
         */
        private int uncheck_day_count;
        private int building_level;
        /**
         * height is an int while area is a String, so area can carry any text and height only
         * whole numbers.
         */
        private int height;
        private String area;
        private String building_name;
        private String memo;
        private String pic;
        private String small_pic;
        /**
         * last_check_time is kept as text, like the other time fields, with no parsing.
         */
        private String last_check_time;
        /**
         * check_status is an int code with no range check. Like other ints, it reads 0 when never
         * set.
         */
        private int check_status;
        private int check_count;
        /**
         * rational is stored as a plain int with no range enforced.
         */
        private int rational;
        /**
         * use_level is a String, unlike building_level, which is an int, so the two cannot be
         * compared without conversion.
         */
        private String use_level;
        private int building_structure_id;
        private String illegal_use;
        private int admin_department_id;
        private int unit_check_count;
        private int ba_section_id;
        /**
         * unit_man and manager each pair with their own phone field. The four Strings are set
         * independently.
         */
        private String unit_man;
        private String unit_man_tel;
        private String manager;
        private String manager_tel;
        private int building_type_id;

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

        public String getSunit_code() {
            return sunit_code;
        }

        public void setSunit_code(String sunit_code) {
            this.sunit_code = sunit_code;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getGrid_app_id() {
            return grid_app_id;
        }

        public void setGrid_app_id(int grid_app_id) {
            this.grid_app_id = grid_app_id;
        }

        public String getGrid_id() {
            return grid_id;
        }

        public void setGrid_id(String grid_id) {
            this.grid_id = grid_id;
        }

        public int getSunit_type_id() {
            return sunit_type_id;
        }

        public void setSunit_type_id(int sunit_type_id) {
            this.sunit_type_id = sunit_type_id;
        }

        public int getSunit_sub_type_id() {
            return sunit_sub_type_id;
        }

        public void setSunit_sub_type_id(int sunit_sub_type_id) {
            this.sunit_sub_type_id = sunit_sub_type_id;
        }

        public String getSunit_tag_ids() {
            return sunit_tag_ids;
        }

        public void setSunit_tag_ids(String sunit_tag_ids) {
            this.sunit_tag_ids = sunit_tag_ids;
        }

        public int getProvince_id() {
            return province_id;
        }

        public void setProvince_id(int province_id) {
            this.province_id = province_id;
        }

        public int getCity_id() {
            return city_id;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }

        public int getDistrict_id() {
            return district_id;
        }

        public void setDistrict_id(int district_id) {
            this.district_id = district_id;
        }

        public int getSupervise_org_id() {
            return supervise_org_id;
        }

        public void setSupervise_org_id(int supervise_org_id) {
            this.supervise_org_id = supervise_org_id;
        }

        public String getResponsible_man_name() {
            return responsible_man_name;
        }

        public void setResponsible_man_name(String responsible_man_name) {
            this.responsible_man_name = responsible_man_name;
        }

        public String getResponsible_man_id() {
            return responsible_man_id;
        }

        public void setResponsible_man_id(String responsible_man_id) {
            this.responsible_man_id = responsible_man_id;
        }

        public String getResponsible_man_tel() {
            return responsible_man_tel;
        }

        public void setResponsible_man_tel(String responsible_man_tel) {
            this.responsible_man_tel = responsible_man_tel;
        }

        public String getGps_type() {
            return gps_type;
        }

        public void setGps_type(String gps_type) {
            this.gps_type = gps_type;
        }

        /**
         * Returns the stored text unchanged. Callers converting it to a number must handle null
         * and malformed input themselves.
         */
        public String getGps_lng() {
            return gps_lng;
        }

        public void setGps_lng(String gps_lng) {
            this.gps_lng = gps_lng;
        }

        public String getGps_lat() {
            return gps_lat;
        }

        public void setGps_lat(String gps_lat) {
            this.gps_lat = gps_lat;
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

        public String getDeleted_at() {
            return deleted_at;
        }

        public void setDeleted_at(String deleted_at) {
            this.deleted_at = deleted_at;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public String getCreate_user_id() {
            return create_user_id;
        }

        public void setCreate_user_id(String create_user_id) {
            this.create_user_id = create_user_id;
        }

        public String getDelete_user_id() {
            return delete_user_id;
        }

        public void setDelete_user_id(String delete_user_id) {
            this.delete_user_id = delete_user_id;
        }

        /**
         * Returns the stored count as is. The class never increments or recalculates it.
         */
        public int getUncheck_day_count() {
            return uncheck_day_count;
        }

        public void setUncheck_day_count(int uncheck_day_count) {
            this.uncheck_day_count = uncheck_day_count;
        }

        public int getBuilding_level() {
            return building_level;
        }

        public void setBuilding_level(int building_level) {
            this.building_level = building_level;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getBuilding_name() {
            return building_name;
        }

        public void setBuilding_name(String building_name) {
            this.building_name = building_name;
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

        public String getSmall_pic() {
            return small_pic;
        }

        public void setSmall_pic(String small_pic) {
            this.small_pic = small_pic;
        }

        public String getLast_check_time() {
            return last_check_time;
        }

        public void setLast_check_time(String last_check_time) {
            this.last_check_time = last_check_time;
        }

        public int getCheck_status() {
            return check_status;
        }

        public void setCheck_status(int check_status) {
            this.check_status = check_status;
        }

        public int getCheck_count() {
            return check_count;
        }

        public void setCheck_count(int check_count) {
            this.check_count = check_count;
        }

        /**
         * Returns the raw int. What its values mean is not fixed anywhere in this class.
         */
        public int getRational() {
            return rational;
        }

        public void setRational(int rational) {
            this.rational = rational;
        }

        public String getUse_level() {
            return use_level;
        }

        public void setUse_level(String use_level) {
            this.use_level = use_level;
        }

        public int getBuilding_structure_id() {
            return building_structure_id;
        }

        public void setBuilding_structure_id(int building_structure_id) {
            this.building_structure_id = building_structure_id;
        }

        public String getIllegal_use() {
            return illegal_use;
        }

        public void setIllegal_use(String illegal_use) {
            this.illegal_use = illegal_use;
        }

        public int getAdmin_department_id() {
            return admin_department_id;
        }

        public void setAdmin_department_id(int admin_department_id) {
            this.admin_department_id = admin_department_id;
        }

        public int getUnit_check_count() {
            return unit_check_count;
        }

        public void setUnit_check_count(int unit_check_count) {
            this.unit_check_count = unit_check_count;
        }

        public int getBa_section_id() {
            return ba_section_id;
        }

        public void setBa_section_id(int ba_section_id) {
            this.ba_section_id = ba_section_id;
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

        public String getManager() {
            return manager;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public String getManager_tel() {
            return manager_tel;
        }

        public void setManager_tel(String manager_tel) {
            this.manager_tel = manager_tel;
        }

        /**
         * Last accessor pair of the nested bean. As with all others, it reads and writes only
         * building_type_id.
         */
        public int getBuilding_type_id() {
            return building_type_id;
        }

        public void setBuilding_type_id(int building_type_id) {
            this.building_type_id = building_type_id;
        }
    }
}
