/*
 * Holds the Gson-mapped grid detail. One data object joins four parts: the grid's name, border and
 * manager contact; two float scores; three task counters; and a resource summary. The summary
 * counts units by risk band and facilities by state. Each nested part is its own bean reached by a
 * getter and may be null if its key is missing. The int and float counters fall back to 0 when
 * absent.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 网格详情。
 */
public class GridDetailResp extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null if grid_info is missing; the name, border, address and manager fields all sit
         * behind it.
         */
        private GridInfoBean grid_info;
        /**
         * Null if score_info is missing, in which case neither score is available.
         */
        private ScoreInfoBean score_info;
        /**
         * These three counters are mapped independently; nothing here sums them or checks them
         * against each other.
         */
        private int uncompleted_count;
        private int completed_count;
        private int overdue_completed_count;
        private ResourceInfoBean resource_info;

        public GridInfoBean getGrid_info() {
            return grid_info;
        }

        public void setGrid_info(GridInfoBean grid_info) {
            this.grid_info = grid_info;
        }

        public ScoreInfoBean getScore_info() {
            return score_info;
        }

        public void setScore_info(ScoreInfoBean score_info) {
            this.score_info = score_info;
        }

        public int getUncompleted_count() {
            return uncompleted_count;
        }

        public void setUncompleted_count(int uncompleted_count) {
            this.uncompleted_count = uncompleted_count;
        }

        public int getCompleted_count() {
            return completed_count;
        }

        public void setCompleted_count(int completed_count) {
            this.completed_count = completed_count;
        }

        public int getOverdue_completed_count() {
            return overdue_completed_count;
        }

        public void setOverdue_completed_count(int overdue_completed_count) {
            this.overdue_completed_count = overdue_completed_count;
        }

        public ResourceInfoBean getResource_info() {
            return resource_info;
        }

        public void setResource_info(ResourceInfoBean resource_info) {
            this.resource_info = resource_info;
        }

        public static class GridInfoBean {

            private String grid_name;
            // "lng,lat|lng,lat|..."
            private String gps_border;
            private String address;
            private String manager_name;
            private String manager_tel;

            public String getGrid_name() {
                return grid_name;
            }

            public void setGrid_name(String grid_name) {
                this.grid_name = grid_name;
            }

            /**
             * Returned as raw text. To get points, split on | and then on a comma, with lng before
             * lat. For example, "120.1,30.2|120.3,30.4" gives (lng 120.1, lat 30.2) and then (lng
             * 120.3, lat 30.4).
             */
            public String getGps_border() {
                return gps_border;
            }

            public void setGps_border(String gps_border) {
                this.gps_border = gps_border;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getManager_name() {
                return manager_name;
            }

            public void setManager_name(String manager_name) {
                this.manager_name = manager_name;
            }

            /**
             * Kept as text, so the number is shown or dialled exactly as sent.
             */
            public String getManager_tel() {
                return manager_tel;
            }

            public void setManager_tel(String manager_tel) {
                this.manager_tel = manager_tel;
            }
        }

        /**
         * Scores are float, so fractional values such as 87.5 survive; JSON integers map into
         * these fields as well.
         */
        public static class ScoreInfoBean {

            private float work_score;
            private float safe_score;

            public float getWork_score() {
                return work_score;
            }

            public void setWork_score(float work_score) {
                this.work_score = work_score;
            }

            public float getSafe_score() {
                return safe_score;
            }

            public void setSafe_score(float safe_score) {
                this.safe_score = safe_score;
            }
        }

        /**
         * Only the per-band counts are stored, never totals. A unit total is high plus mid plus
         * low, for example 2 + 5 + 10 = 17. A facility total is fault plus normal, for example 1 +
         * 9 = 10.
         */
        public static class ResourceInfoBean {

            private int high_risk_unit_count;
            private int mid_risk_unit_count;
            private int low_risk_unit_count;
            private int fault_facilities_count;
            private int normal_facilities_count;

            public int getHigh_risk_unit_count() {
                return high_risk_unit_count;
            }

            public void setHigh_risk_unit_count(int high_risk_unit_count) {
                this.high_risk_unit_count = high_risk_unit_count;
            }

            public int getMid_risk_unit_count() {
                return mid_risk_unit_count;
            }

            public void setMid_risk_unit_count(int mid_risk_unit_count) {
                this.mid_risk_unit_count = mid_risk_unit_count;
            }

            public int getLow_risk_unit_count() {
                return low_risk_unit_count;
            }

            public void setLow_risk_unit_count(int low_risk_unit_count) {
                this.low_risk_unit_count = low_risk_unit_count;
            }

            public int getFault_facilities_count() {
                return fault_facilities_count;
            }

            public void setFault_facilities_count(int fault_facilities_count) {
                this.fault_facilities_count = fault_facilities_count;
            }

            public int getNormal_facilities_count() {
                return normal_facilities_count;
            }

            public void setNormal_facilities_count(int normal_facilities_count) {
                this.normal_facilities_count = normal_facilities_count;
            }
        }
    }
}
