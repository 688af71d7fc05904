/*
 * Holds the details of one small site as a Serializable data object: its category and sub-type,
 * building facts, contact people and phones, grid and region membership, GPS position, check
 * history, and audit and logical-delete fields. Nearly every member is a plain getter/setter pair
 * with no checks, so values stay exactly as set: int fields read 0 and object fields null until
 * assigned. Six static nested beans carry nested records in the same plain style. The only method
 * with logic, getPhotos, turns the comma-separated pic string into Photo objects once and caches
 * that list, so pic must be set before the first call.
 */
package com.grid.client.api.model;

import android.text.TextUtils;

import com.awen.photo.photopick.bean.Photo;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.response.AreResp;
import com.grid.client.api.response.BoaoSmallGridResp;
import com.grid.client.api.response.BuildingTypeResp;
import com.grid.client.api.response.FindSmallUnitResp;
import com.grid.client.api.response.OtherTagInfo;
import com.grid.client.api.response.UnitAdminOrgResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are spread through the class body, and some, such as building_name and is_delete, are
 * declared after the accessors that use them, which Java allows for instance fields. An id field
 * and the matching nested record are stored separately. No setter copies one into the other, so
 * sunit_type_id, building_structure_id, admin_department_id and grid_id can differ from the ids
 * inside sunit_type_info, building_structure_info, admin_department_info and grid_info.
 */
public class UnitDetailBean implements Serializable {


    /**
     * 单位类型信息
     */
    private UnitTypeBean sunit_sub_type_info;
    /**
     * 检查单位次数
     */
    private int unit_check_count;
    /**
     * 小类别信息
     */
    private BuildingTypeResp.DataBean.BuildingTypeListBean building_type_info;
    /**
     * 建筑物结构
     */
    private int building_structure_id;
    /**
     * 建筑物等级
     */
    private String building_level;
    /**
     * 建筑物高度(m)
     */
    private String height;
    /**
     * 建筑面积（平米）
     */
    private String area;
    /**
     * 使用人/商家姓名
     */
    private String unit_man;
    /**
     * 法人联系电话
     */
    private String unit_man_tel;
    /**
     * 管理人/商家姓名
     */
    private String manager;
    /**
     * 管理人电话
     */
    private String manager_tel;
    /**
     * 是否合理，1表示合理，0表示不合理
     */
    private int rational;
    /**
     * 使用性质不合理备注
     */
    private String memo;
    /**
     * 使用性质
     */
    private String use_level;
    /**
     * 消防系统接入情况编码
     */
    private String sunit_tag_ids;
    /**
     * 单位大类别id
     */
    private int sunit_type_id;
    /**
     * 单位大类别信息
     */
    private SunitTypeInfoBean sunit_type_info;
    /**
     * 消防系统接入情况
     */
    private List<OtherTagInfo.DataBean.UnitTagListBean> sunit_tag_info;
    /**
     * 系统接入信息
     */
    private List<FindSmallUnitResp.DataBean> sunit_system_access_info;
    /**
     * 消防组织信息
     */
    private UnitAdminOrgResp.DataBean.AdminOrgListBean admin_org_info;
    /**
     * 责任人
     */
    private String responsible_man_name;
    /**
     * 责任人编码
     */
    private String responsible_man_id;
    /**
     * 责任人电话
     */
    private String responsible_man_tel;
    /**
     * 坐标系类型
     */
    private String gps_type;
    /**
     * 经度
     */
    private String gps_lng;
    /**
     * 纬度
     */
    private String gps_lat;

    /**
     * 是否存在使用/存储/装卸,0表示不存在
     */
    private String illegal_use;
    /**
     * 当前状态,0表示未检查，1表示正常，2表示违规
     */
    private int last_check_result;
    /**
     * 上次检查日期，数据为空时，表示未检查
     */
    private String last_check_time;

    /**
     * Structured hazardous-use entries, held separately from the illegal_use code string. The
     * field is null until set, and the getter hands back the same list reference rather than a
     * copy.
     */
    private List<IllegalUseInfoBean> illegal_use_info;

    /**
     * Plain status value, 0 until assigned. It is not derived from last_check_result or
     * last_check_time.
     */
    private int check_status;
    /**
     * A second count beside unit_check_count. The two are stored and returned independently.
     */
    private int check_count;

    /**
     * 危险品使用-性质信息
     */
    public static class IllegalUseInfoBean implements Serializable {

        /**
         * The id, code, is_delete and is_enable fields have the same shape in
         * BuildingStructureInfoBean and AdminDepartmentInfoBean. Only the name field differs,
         * which is illegal_use here. The flags are ints that default to 0 when absent.
         */
        private int id;
        private String illegal_use;
        private String code;
        private int is_delete;
        private int is_enable;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIllegal_use() {
            return illegal_use;
        }

        public void setIllegal_use(String illegal_use) {
            this.illegal_use = illegal_use;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public int getIs_enable() {
            return is_enable;
        }

        public void setIs_enable(int is_enable) {
            this.is_enable = is_enable;
        }
    }

    /**
     * Static nested, so instances need no enclosing UnitDetailBean and can be built alone to fill
     * region_info. It implements Serializable so a list of regions does not stop the outer bean
     * from being serialized.
     */
    public static class RegionInfo implements Serializable {

        /**
         * region_type is kept as text rather than an int code, so callers compare it as a string.
         * A null value means it was never set.
         */
        private int id;
        private String region_name;
        private String region_type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRegion_name() {
            return region_name;
        }

        public void setRegion_name(String region_name) {
            this.region_name = region_name;
        }

        public String getRegion_type() {
            return region_type;
        }

        public void setRegion_type(String region_type) {
            this.region_type = region_type;
        }
    }

    /**
     * 所属网格id
     */
    private String grid_id;
    /**
     * 所属网格
     */
    private BoaoSmallGridResp.DataBean grid_info;
    /*所属网格组织列表id*/
    private int grid_app_id;
    /**
     * 区域
     */
    private List<RegionInfo> region_info;
    /**
     * 所属单位id
     */
    private int supervise_org_id;
    /**
     * 管辖派出所id
     */
    private int admin_department_id;
    /**
     * 业务主管部门
     */
    private String org_code;
    /**
     * Province, city and district are separate ints, each 0 when absent. Nothing checks that the
     * district lies in the city or the city in the province.
     */
    private int province_id;
    private int city_id;
    private int district_id;
    /**
     * 管辖区域
     */
    private AreResp.DataBean.SectionListBean section_info;
    //业务主管部门
    private AdminDepartmentInfoBean admin_department_info;
    //所属单位
    private CreatorInfoBean creator_info;
    //建筑物结构
    private BuildingStructureInfoBean building_structure_info;

    /**
     * 建筑物结构
     */
    public static class BuildingStructureInfoBean implements Serializable {

        /**
         * The readable structure record paired with building_structure_id on the outer bean. id
         * here is what that outer field would need to equal to stay consistent.
         */
        private int id;
        private String building_structure;
        private String code;
        private int is_delete;
        private int is_enable;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBuilding_structure() {
            return building_structure;
        }

        public void setBuilding_structure(String building_structure) {
            this.building_structure = building_structure;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public int getIs_enable() {
            return is_enable;
        }

        public void setIs_enable(int is_enable) {
            this.is_enable = is_enable;
        }
    }

    /**
     * 业务主管部门
     */
    public static class AdminDepartmentInfoBean implements Serializable {

        /**
         * Department record paired with admin_department_id. As with the other nested beans, its
         * is_delete and is_enable flags are raw ints and nothing here filters on them.
         */
        private int id;
        private String department;
        private String code;
        private int is_delete;
        private int is_enable;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public int getIs_enable() {
            return is_enable;
        }

        public void setIs_enable(int is_enable) {
            this.is_enable = is_enable;
        }
    }

    /**
     * 所属单位
     */
    public static class CreatorInfoBean implements Serializable {

        /**
         * Unlike the other nested beans, id here is a String, so it must be compared with equals,
         * not ==. Its grid_id is also a String, matching the outer grid_id type.
         */
        private String id;
        private String user_name;
        private String mobile;
        private String real_name;
        private int user_role;
        private String password;
        private String grid_id;
        private int is_enable;
        private int is_delete;
        private String created_at;
        private String updated_at;
        private String deleted_at;
        private String create_user_id;
        private String delete_user_id;
        private String finger_sign;
        /**
         * Stored as a float, so fractional scores keep only float precision, about seven
         * significant digits.
         */
        private float work_score;
        /**
         * An int flag that defaults to 0 when the source gives no value.
         */
        private int is_grid_leader;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public int getUser_role() {
            return user_role;
        }

        public void setUser_role(int user_role) {
            this.user_role = user_role;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getGrid_id() {
            return grid_id;
        }

        public void setGrid_id(String grid_id) {
            this.grid_id = grid_id;
        }

        public int getIs_enable() {
            return is_enable;
        }

        public void setIs_enable(int is_enable) {
            this.is_enable = is_enable;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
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

        public String getFinger_sign() {
            return finger_sign;
        }

        public void setFinger_sign(String finger_sign) {
            this.finger_sign = finger_sign;
        }

        public float getWork_score() {
            return work_score;
        }

        public void setWork_score(float work_score) {
            this.work_score = work_score;
        }

        public int getIs_grid_leader() {
            return is_grid_leader;
        }

        public void setIs_grid_leader(int is_grid_leader) {
            this.is_grid_leader = is_grid_leader;
        }
    }

    /**
     * 单位大类别
     */
    public static class SunitTypeInfoBean implements Serializable {

        /**
         * The level, is_end and parent_type_id fields are stored as given. Nothing in this class
         * follows parent_type_id or checks that it refers to another type.
         */
        private int id;
        private String sunit_type_name;
        private String sunit_type_code;
        private int parent_type_id;
        private int level;
        private int is_end;
        private int is_enable;
        private int is_delete;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSunit_type_name() {
            return sunit_type_name;
        }

        public void setSunit_type_name(String sunit_type_name) {
            this.sunit_type_name = sunit_type_name;
        }

        public String getSunit_type_code() {
            return sunit_type_code;
        }

        public void setSunit_type_code(String sunit_type_code) {
            this.sunit_type_code = sunit_type_code;
        }

        public int getParent_type_id() {
            return parent_type_id;
        }

        public void setParent_type_id(int parent_type_id) {
            this.parent_type_id = parent_type_id;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getIs_end() {
            return is_end;
        }

        public void setIs_end(int is_end) {
            this.is_end = is_end;
        }

        public int getIs_enable() {
            return is_enable;
        }

        public void setIs_enable(int is_enable) {
            this.is_enable = is_enable;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }
    }

    /**
     * 是否完成初始巡查，1表示完成，0表示未完成
     */
    private int is_completed;
    /**
     * 该小场所的安检评级
     */
    private int score;
    /**
     * 未安检天数
     */
    private int uncheck_day_count;
    /**
     * Code and address of the site as plain text, null until set.
     */
    private String sunit_code;
    private String address;

    /**
     * Cache filled only by getPhotos, since no setter exists for it. Once built it is never
     * cleared or rebuilt by any member here.
     */
    private ArrayList<Photo> photos;

    /**
     * Score and is_completed are plain ints. is_completed reads 0, meaning not complete, when
     * never set.
     */
    public int getScore() {
        return score;
    }

    public int getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(int is_completed) {
        this.is_completed = is_completed;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Builds the list on the first call and returns the cached list on every later call, including
     * an empty one. For pic "a.jpg,b.jpg" it yields two photos with ids 1 and 2 and thumbnails
     * ApiProvider.getImageUrl("a.jpg") and ApiProvider.getImageUrl("b.jpg").
     */
    public ArrayList<Photo> getPhotos() {
        // Only a null cache triggers building, so a non-null list, even an empty one, is returned
        // as is from then on.
        if (photos == null) {
            photos = new ArrayList<>();
            // A null or empty pic skips parsing and leaves an empty, non-null list cached. Callers
            // can iterate the result without a null check.
            if (!TextUtils.isEmpty(getPic()) && !TextUtils.isEmpty(getPic())) {
                // String.split drops trailing empty strings but keeps inner ones. "a.jpg,b.jpg,"
                // gives 2 entries, while "a.jpg,,b.jpg" gives 3, the middle one "", and that entry
                // still becomes a Photo.
                String[] pics = getPic().split(",");
                String[] smallPics = getPic().split(",");
                // Photos are added only when both arrays have the same length. Otherwise the
                // cached list stays empty.
                if (pics.length == smallPics.length) {
                    for (int i = 0; i < pics.length; i++) {
                        Photo photo = new Photo();
                        // Only the thumbnail URL and the id are set on each Photo. The stored
                        // entry is a path that ApiProvider.getImageUrl turns into a full image
                        // URL.
                        photo.setThumb(ApiProvider.getImageUrl(smallPics[i]));
                        // Ids are 1-based positions in the split string, so the third entry gets
                        // id 3.
                        photo.setId(i + 1);
                        photos.add(photo);
                    }
                }
            }
        }
        // The same instance is returned each time, so edits a caller makes to it persist in this
        // bean.
        return photos;
    }

    public List<OtherTagInfo.DataBean.UnitTagListBean> getSunit_tag_info() {
        return sunit_tag_info;
    }

    public void setSunit_tag_info(List<OtherTagInfo.DataBean.UnitTagListBean> sunit_tag_info) {
        this.sunit_tag_info = sunit_tag_info;
    }

    public UnitAdminOrgResp.DataBean.AdminOrgListBean getAdmin_org_info() {
        return admin_org_info;
    }

    public void setAdmin_org_info(UnitAdminOrgResp.DataBean.AdminOrgListBean admin_org_info) {
        this.admin_org_info = admin_org_info;
    }

    public BuildingTypeResp.DataBean.BuildingTypeListBean getBuilding_type_info() {
        return building_type_info;
    }

    public void setBuilding_type_info(BuildingTypeResp.DataBean.BuildingTypeListBean building_type_info) {
        this.building_type_info = building_type_info;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public BoaoSmallGridResp.DataBean getGrid_info() {
        return grid_info;
    }

    /**
     * Reads building_name, which is declared further down the class.
     */
    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public void setGrid_info(BoaoSmallGridResp.DataBean grid_info) {
        this.grid_info = grid_info;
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

    public List<RegionInfo> getRegion_info() {
        return region_info;
    }

    public void setRegion_info(List<RegionInfo> region_info) {
        this.region_info = region_info;
    }

    public AreResp.DataBean.SectionListBean getSection_info() {
        return section_info;
    }

    public void setSection_info(AreResp.DataBean.SectionListBean section_info) {
        this.section_info = section_info;
    }

    /**
     * 网格点id
     */
    private String id;

    /**
     * Comma-separated image paths that getPhotos parses. Changing pic after the first getPhotos
     * call does not change the cached photos.
     */
    private String pic;
    private String small_pic;
    /**
     * 小场所名称
     */
    private String sunit_name;


    private String building_name;

    /**
     * The site id is a String, unlike the int ids in the nested beans, so it must be compared with
     * equals.
     */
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

    /**
     * 创建时间
     */
    private String created_at;
    /**
     * 更新时间
     */
    private String updated_at;
    /**
     * 删除时间
     */
    private String deleted_at;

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

    /**
     * The is_delete field is declared just below. When never set it reads 0, which under its rule
     * means not deleted.
     */
    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    /**
     * 是否删除（逻辑删除）,1表示删除，0表示未删除
     */
    private int is_delete;
    /**
     * 创建人id
     */
    private String create_user_id;
    /**
     * 删除人id
     */
    private String delete_user_id;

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

    public int getUncheck_day_count() {
        return uncheck_day_count;
    }

    public void setUncheck_day_count(int uncheck_day_count) {
        this.uncheck_day_count = uncheck_day_count;
    }

    public String getBuilding_level() {
        return building_level;
    }

    public void setBuilding_level(String building_level) {
        this.building_level = building_level;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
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
     * Setting pic does not reset the photos cache. A bean that has already built photos keeps the
     * old list.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSmall_pic() {
        return small_pic;
    }

    public void setSmall_pic(String small_pic) {
        this.small_pic = small_pic;
    }

    /**
     * Per the field rule, a null or empty value means the site was never checked.
     * TextUtils.isEmpty covers both cases in one test.
     */
    public String getLast_check_time() {
        return last_check_time;
    }

    public void setLast_check_time(String last_check_time) {
        this.last_check_time = last_check_time;
    }

    /**
     * Reads 0, meaning not checked, when never assigned. That is the same as an explicit
     * not-checked value.
     */
    public int getLast_check_result() {
        return last_check_result;
    }

    public void setLast_check_result(int last_check_result) {
        this.last_check_result = last_check_result;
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
     * Returns the raw int. Any value other than 1 or 0 passes through unchanged, since the setter
     * does not check it.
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

    /**
     * Returns the code string as set. The structured entries for the same data come from
     * getIllegal_use_info.
     */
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

    /**
     * Value comes only from setUnit_check_count and is not tied to check_count.
     */
    public int getUnit_check_count() {
        return unit_check_count;
    }

    public void setUnit_check_count(int unit_check_count) {
        this.unit_check_count = unit_check_count;
    }

    /**
     * Returns the nested category record. Its id is not compared with sunit_type_id, so both
     * getters may disagree.
     */
    public SunitTypeInfoBean getSunit_type_info() {
        return sunit_type_info;
    }

    public void setSunit_type_info(SunitTypeInfoBean sunit_type_info) {
        this.sunit_type_info = sunit_type_info;
    }

    public UnitTypeBean getSunit_sub_type_info() {
        return sunit_sub_type_info;
    }

    public void setSunit_sub_type_info(UnitTypeBean sunit_sub_type_info) {
        this.sunit_sub_type_info = sunit_sub_type_info;
    }

    public CreatorInfoBean getCreator_info() {
        return creator_info;
    }

    public void setCreator_info(CreatorInfoBean creator_info) {
        this.creator_info = creator_info;
    }

    public AdminDepartmentInfoBean getAdmin_department_info() {
        return admin_department_info;
    }

    public void setAdmin_department_info(AdminDepartmentInfoBean admin_department_info) {
        this.admin_department_info = admin_department_info;
    }

    public BuildingStructureInfoBean getBuilding_structure_info() {
        return building_structure_info;
    }

    public void setBuilding_structure_info(BuildingStructureInfoBean building_structure_info) {
        this.building_structure_info = building_structure_info;
    }

    public List<FindSmallUnitResp.DataBean> getSunit_system_access_info() {
        return sunit_system_access_info;
    }

    public void setSunit_system_access_info(List<FindSmallUnitResp.DataBean> sunit_system_access_info) {
        this.sunit_system_access_info = sunit_system_access_info;
    }

    /**
     * Returns null if never set, and otherwise the same list that was passed to the setter, not a
     * copy.
     */
    public List<IllegalUseInfoBean> getIllegal_use_info() {
        return illegal_use_info;
    }

    public void setIllegal_use_info(List<IllegalUseInfoBean> illegal_use_info) {
        this.illegal_use_info = illegal_use_info;
    }
}
