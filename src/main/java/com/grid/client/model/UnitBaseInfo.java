package com.grid.client.model;

/**
 * Plain data model, extending BaseModel, for a unit's basic record: identifiers, address,
 * contacts, organisational links, category and building attributes, and location, photo and memo.
 * Each field has a getter that returns it unchanged and a setter that assigns it with no
 * validation or conversion, so any checking or parsing has to happen in the code that fills or
 * reads the object.
 */
public class UnitBaseInfo extends BaseModel {

    private String sunit_code;
    private String sunit_name;
    private String org_code;
    private String id;
    /**
     * Unlike id and grid_id, which are Strings, this identifier is an int and defaults to 0 when
     * unset.
     */
    private int ba_section_id;
    private String grid_id;
    //--------------------------地址---------------------------------------//
    private String address;
    //--------------------------负责人相关---------------------------------------//
    private String unit_man;
    /**
     * Phone numbers are kept as Strings, so leading zeros, spaces and symbols such as "+" or "-"
     * are preserved exactly as received.
     */
    private String unit_man_tel;
    private String responsible_man_name;
    private String responsible_man_tel;
    private String manager;//值班员
    private String manager_tel;
    //--------------------------隶属关系---------------------------------------//
    private int supervise_org_id;
    /**
     * Organisational links are int ids; 0 is the default when none was set, so code reading them
     * cannot tell an unset link from an id of 0.
     */
    private int admin_department_id;
    //--------------------------类别---------------------------------------//
    private int sunit_type_id;
    /**
     * Type and sub-type are independent ints; this class does not check that the sub-type belongs
     * to the type.
     */
    private int sunit_sub_type_id;
    // 单位标签ID
    private int sunit_tag_ids;
    private String building_name;
    /**
     * Height and area are Strings, not numbers, so any arithmetic or comparison on them requires
     * parsing, and the caller must handle empty or non-numeric text.
     */
    private String height;//建筑高度
    private int building_type_id;//建筑功能
    private String area;//建筑面积
    /**
     * Both level fields and the structure id are ints that default to 0 when absent.
     */
    private int building_level;//火灾危险性等级
    private int use_level;//使用性质等级
    private int building_structure_id;//建筑结构
    //--------------------------其他---------------------------------------//
    private double gps_lng;
    /**
     * Coordinates are doubles defaulting to 0.0, which is a real map position, so an unset
     * location cannot be told apart from one at 0,0 by value alone.
     */
    private double gps_lat;
    private String pic;
    private String memo;

    public String getSunit_code() {
        return sunit_code;
    }

    public void setSunit_code(String sunit_code) {
        this.sunit_code = sunit_code;
    }

    public String getSunit_name() {
        return sunit_name;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The setter for sunit_name sits apart from its getter but is the same plain assignment as the
     * others.
     */
    public void setSunit_name(String sunit_name) {
        this.sunit_name = sunit_name;
    }

    public int getBa_section_id() {
        return ba_section_id;
    }

    public void setBa_section_id(int ba_section_id) {
        this.ba_section_id = ba_section_id;
    }

    public String getGrid_id() {
        return grid_id;
    }

    public void setGrid_id(String grid_id) {
        this.grid_id = grid_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getResponsible_man_name() {
        return responsible_man_name;
    }

    public void setResponsible_man_name(String responsible_man_name) {
        this.responsible_man_name = responsible_man_name;
    }

    public String getResponsible_man_tel() {
        return responsible_man_tel;
    }

    public void setResponsible_man_tel(String responsible_man_tel) {
        this.responsible_man_tel = responsible_man_tel;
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

    public int getSupervise_org_id() {
        return supervise_org_id;
    }

    public void setSupervise_org_id(int supervise_org_id) {
        this.supervise_org_id = supervise_org_id;
    }

    public int getAdmin_department_id() {
        return admin_department_id;
    }

    public void setAdmin_department_id(int admin_department_id) {
        this.admin_department_id = admin_department_id;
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

    public int getSunit_tag_ids() {
        return sunit_tag_ids;
    }

    public void setSunit_tag_ids(int sunit_tag_ids) {
        this.sunit_tag_ids = sunit_tag_ids;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    /**
     * Returns the raw height text exactly as stored, without units or parsing.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getBuilding_type_id() {
        return building_type_id;
    }

    public void setBuilding_type_id(int building_type_id) {
        this.building_type_id = building_type_id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    //火灾危险
    public int getBuilding_level() {
        return building_level;
    }

    public void setBuilding_level(int building_level) {
        this.building_level = building_level;
    }

    public int getUse_level() {
        return use_level;
    }

    public void setUse_level(int use_level) {
        this.use_level = use_level;
    }

    public int getBuilding_structure_id() {
        return building_structure_id;
    }

    public void setBuilding_structure_id(int building_structure_id) {
        this.building_structure_id = building_structure_id;
    }

    /**
     * Longitude is stored and returned as given; no range check keeps it within -180 to 180.
     */
    public double getGps_lng() {
        return gps_lng;
    }

    public void setGps_lng(double gps_lng) {
        this.gps_lng = gps_lng;
    }

    public double getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(double gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Stores the picture value as given; nothing here joins it with a base URL.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
