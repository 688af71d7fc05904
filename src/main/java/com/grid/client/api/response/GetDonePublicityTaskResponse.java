/*
 * Wraps finished publicity tasks: data holds a DataBean with publicity_list and a separate int
 * total. Each PublicityListBean carries name, creation time, a track flag, creator id and info,
 * unit id, people and material counts, memo, coordinates, picture ids, the publicity method and
 * the linked task. It reuses UnitDetailBean.CreatorInfoBean and ScanResp.DataBean.TaskBean, so
 * changes to those nested types reshape these records too. PublicityListBean implements
 * Serializable while DataBean does not.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.UnitDetailBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 已完成的宣传任务，total 为总数。
 */
public class GetDonePublicityTaskResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<PublicityListBean> publicity_list;
        private int total;

        public List<PublicityListBean> getPublicity_list() {
            return publicity_list;
        }

        public void setPublicity_list(List<PublicityListBean> publicity_list) {
            this.publicity_list = publicity_list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class PublicityListBean implements Serializable {

            private String name;
            private String create_time;
            // 0 轨迹合理，1 轨迹不合理
            private int rational;
            /**
             * creator_id, sunit_id and creator_info are independent fields; nothing here checks
             * them against each other.
             */
            private String creator_id;
            private String sunit_id;
            private UnitDetailBean.CreatorInfoBean creator_info;
            /**
             * number_of_people and give_material_count are ints, so an absent count reads as 0,
             * the same as a real zero.
             */
            private int number_of_people;
            private int give_material_count;
            private String memo;
            /**
             * lat and lng are doubles, so a missing coordinate reads as 0.0 and cannot be told
             * apart from a real zero.
             */
            private double lat;
            private double lng;
            // 逗号分隔的图片文件 id
            private String pic;
            // 11-14 宣传方式
            private String publicity_item;
            private ScanResp.DataBean.TaskBean task_info;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            /**
             * Returns the raw flag; 0, the default when absent, reads as a reasonable track, so a
             * missing value looks the same as one that passed.
             */
            public int getRational() {
                return rational;
            }

            public void setRational(int rational) {
                this.rational = rational;
            }

            public String getCreator_id() {
                return creator_id;
            }

            public void setCreator_id(String creator_id) {
                this.creator_id = creator_id;
            }

            public String getSunit_id() {
                return sunit_id;
            }

            public void setSunit_id(String sunit_id) {
                this.sunit_id = sunit_id;
            }

            public UnitDetailBean.CreatorInfoBean getCreator_info() {
                return creator_info;
            }

            public void setCreator_info(UnitDetailBean.CreatorInfoBean creator_info) {
                this.creator_info = creator_info;
            }

            public int getNumber_of_people() {
                return number_of_people;
            }

            public void setNumber_of_people(int number_of_people) {
                this.number_of_people = number_of_people;
            }

            public int getGive_material_count() {
                return give_material_count;
            }

            public void setGive_material_count(int give_material_count) {
                this.give_material_count = give_material_count;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            /**
             * Returns the joined ids unsplit; a caller splitting on commas gets one element per
             * id, for example three ids joined by two commas give three elements, and must handle
             * null separately.
             */
            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            /**
             * Returned as a raw String rather than an int, so a code such as 12 arrives as the
             * text "12" and this class neither parses it nor checks its range.
             */
            public String getPublicity_item() {
                return publicity_item;
            }

            public void setPublicity_item(String publicity_item) {
                this.publicity_item = publicity_item;
            }

            /**
             * Null when absent, so callers reaching task fields through it must check it first.
             */
            public ScanResp.DataBean.TaskBean getTask_info() {
                return task_info;
            }

            public void setTask_info(ScanResp.DataBean.TaskBean task_info) {
                this.task_info = task_info;
            }
        }
    }
}
