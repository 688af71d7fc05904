/*
 * Maps one reply that holds counts of unit and facility inputs and checks, a list of grid areas
 * with their borders and managers, and task trail points that each carry a rational flag. Gson's
 * @SerializedName binds snake_case JSON keys to camelCase Java fields, so the key in each
 * annotation, not the field name, is what must match the reply. DataBean holds the counts and two
 * nested structures. TaskTrailInfo wraps the trail list together with two totals, and
 * TaskTrailBean and GridMapListBean are the list elements.
 */
package com.grid.client.api.response;

import com.google.gson.annotations.SerializedName;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetGridMapTrailInfoResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The counts are ints and stay 0 when a key is absent, so callers cannot tell a missing count
     * from a real zero.
     */
    public static class DataBean {

        @SerializedName("unit_input_count")
        private int unitInputCount;
        @SerializedName("facility_input_count")
        private int facilityInputCount;
        @SerializedName("unit_check_count")
        private int unitCheckCount;
        @SerializedName("facility_check_count")
        private int facilityCheckCount;
        @SerializedName("publicity_count")
        private int publicityCount;
        @SerializedName("grid_map_list")
        private List<GridMapListBean> gridMapList;
        /**
         * Trail data sits one level deeper than the grid list: its list is inside TaskTrailInfo,
         * next to the totals.
         */
        @SerializedName("task_trail_info")
        private TaskTrailInfo taskTrailInfo;

        public List<GridMapListBean> getGridMapList() {
            return gridMapList;
        }

        public void setGridMapList(List<GridMapListBean> gridMapList) {
            this.gridMapList = gridMapList;
        }

        public int getUnitInputCount() {
            return unitInputCount;
        }

        public void setUnitInputCount(int unitInputCount) {
            this.unitInputCount = unitInputCount;
        }

        public int getFacilityInputCount() {
            return facilityInputCount;
        }

        public void setFacilityInputCount(int facilityInputCount) {
            this.facilityInputCount = facilityInputCount;
        }

        public int getUnitCheckCount() {
            return unitCheckCount;
        }

        public void setUnitCheckCount(int unitCheckCount) {
            this.unitCheckCount = unitCheckCount;
        }

        public int getFacilityCheckCount() {
            return facilityCheckCount;
        }

        public void setFacilityCheckCount(int facilityCheckCount) {
            this.facilityCheckCount = facilityCheckCount;
        }

        public int getPublicityCount() {
            return publicityCount;
        }

        public void setPublicityCount(int publicityCount) {
            this.publicityCount = publicityCount;
        }

        public TaskTrailInfo getTaskTrailInfo() {
            return taskTrailInfo;
        }

        public void setTaskTrailInfo(TaskTrailInfo taskTrailInfo) {
            this.taskTrailInfo = taskTrailInfo;
        }

        public static class TaskTrailInfo implements Serializable {
            @SerializedName("task_trail_list")
            private List<TaskTrailBean> taskTrails;
            /**
             * This field has no annotation, so it binds to the key total exactly as the field is
             * named.
             */
            private int total;
            /**
             * rationalTotal is a separate count from the reply; nothing here derives it from the
             * rational flags in taskTrails or checks it against total.
             */
            @SerializedName("rational_total")
            private int rationalTotal;

            public List<TaskTrailBean> getTaskTrails() {
                return taskTrails;
            }

            public void setTaskTrails(List<TaskTrailBean> taskTrails) {
                this.taskTrails = taskTrails;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getRationalTotal() {
                return rationalTotal;
            }

            public void setRationalTotal(int rationalTotal) {
                this.rationalTotal = rationalTotal;
            }
        }

        public static class TaskTrailBean implements Serializable {

            private String id;
            @SerializedName("task_name")
            private String taskName;
            /**
             * Bound from task_type_id, so it holds a type id as an int even though the accessor is
             * named getTaskType.
             */
            @SerializedName("task_type_id")
            private int taskType;
            /**
             * Coordinates arrive and stay as strings. They must be parsed before any numeric use,
             * and a null or non-numeric value is not rejected here.
             */
            @SerializedName("gps_lat")
            private String lat;
            @SerializedName("gps_lng")
            private String lng;
            /**
             * A per-point flag bound from the key rational, with no annotation; it is an int, not
             * a boolean.
             */
            private int rational;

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

            public String getTaskName() {
                return taskName;
            }

            public void setTaskName(String taskName) {
                this.taskName = taskName;
            }

            public int getTaskType() {
                return taskType;
            }

            public void setTaskType(int taskType) {
                this.taskType = taskType;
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
        }

        public static class GridMapListBean implements Serializable {

            private String id;
            @SerializedName("grid_name")
            private String gridName;
            /**
             * The border is kept as a raw string; nothing in this class parses it.
             */
            @SerializedName("gps_border")
            private String gpsBorder;
            private String address;
            @SerializedName("manager_name")
            private String managerName;
            /**
             * This key is camelCase (managerTel) while the field is snake_case, the reverse of
             * every other mapping in this file, so the reply must send managerTel for this value
             * to fill.
             */
            @SerializedName("managerTel")
            private String manager_tel;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGridName() {
                return gridName;
            }

            public void setGridName(String gridName) {
                this.gridName = gridName;
            }

            public String getGpsBorder() {
                return gpsBorder;
            }

            public void setGpsBorder(String gpsBorder) {
                this.gpsBorder = gpsBorder;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getManagerName() {
                return managerName;
            }

            public void setManagerName(String managerName) {
                this.managerName = managerName;
            }

            public String getManager_tel() {
                return manager_tel;
            }

            public void setManager_tel(String manager_tel) {
                this.manager_tel = manager_tel;
            }
        }
    }
}
