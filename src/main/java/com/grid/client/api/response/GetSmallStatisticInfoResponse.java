/*
 * Holds a flat set of statistics for one reply: input and check counts for units and facilities, a
 * publicity count, fault finds and fixes, a rational count and task totals. Each value is a
 * separate int with its own getter and setter, and nothing here derives one count from another or
 * checks one against another.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

public class GetSmallStatisticInfoResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int unit_input_count;
        private int facility_input_count;
        private int unit_check_count;
        private int facility_check_count;
        private int publicity_count;
        /**
         * Faults come as three counts: finds for units, fixes for units and finds for facilities.
         * Nothing here checks that fixes stay at or below finds.
         */
        private int find_unit_fault_count;
        private int fix_unit_fault_count;
        private int find_facility_fault_count;
        /**
         * rational_count is a standalone total; nothing in this class ties it to any per-item
         * flag.
         */
        private int rational_count;
        /**
         * task_total and comp_task_total are independent ints. A ratio such as 3 of 4 tasks done
         * is left to callers, who must guard against a task_total of 0.
         */
        private int task_total;
        private int comp_task_total;

        public int getUnit_input_count() {
            return unit_input_count;
        }

        public void setUnit_input_count(int unit_input_count) {
            this.unit_input_count = unit_input_count;
        }

        public int getFacility_input_count() {
            return facility_input_count;
        }

        public void setFacility_input_count(int facility_input_count) {
            this.facility_input_count = facility_input_count;
        }

        public int getUnit_check_count() {
            return unit_check_count;
        }

        public void setUnit_check_count(int unit_check_count) {
            this.unit_check_count = unit_check_count;
        }

        public int getFacility_check_count() {
            return facility_check_count;
        }

        public void setFacility_check_count(int facility_check_count) {
            this.facility_check_count = facility_check_count;
        }

        public int getPublicity_count() {
            return publicity_count;
        }

        public void setPublicity_count(int publicity_count) {
            this.publicity_count = publicity_count;
        }

        public int getFind_unit_fault_count() {
            return find_unit_fault_count;
        }

        public void setFind_unit_fault_count(int find_unit_fault_count) {
            this.find_unit_fault_count = find_unit_fault_count;
        }

        public int getFix_unit_fault_count() {
            return fix_unit_fault_count;
        }

        public void setFix_unit_fault_count(int fix_unit_fault_count) {
            this.fix_unit_fault_count = fix_unit_fault_count;
        }

        public int getFind_facility_fault_count() {
            return find_facility_fault_count;
        }

        public void setFind_facility_fault_count(int find_facility_fault_count) {
            this.find_facility_fault_count = find_facility_fault_count;
        }

        public int getRational_count() {
            return rational_count;
        }

        public void setRational_count(int rational_count) {
            this.rational_count = rational_count;
        }

        public int getTask_total() {
            return task_total;
        }

        public void setTask_total(int task_total) {
            this.task_total = task_total;
        }

        public int getComp_task_total() {
            return comp_task_total;
        }

        public void setComp_task_total(int comp_task_total) {
            this.comp_task_total = comp_task_total;
        }
    }
}
