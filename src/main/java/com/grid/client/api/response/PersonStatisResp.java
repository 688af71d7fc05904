/*
 * Holds activity counts for one reply. The counts are split into today's values and running totals
 * for faults, fixed faults, units and checks, plus a publicity count that exists for today only.
 * Each count is a separate int with a plain getter and setter, and nothing here relates one count
 * to another.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

public class PersonStatisResp extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Publicity is the only count with a today value and no matching total.
         */
        private int publicity_count_today;
        /**
         * Today and total values are independent fields. Nothing here checks that a today count is
         * at or below its total; for example, fault_count_today 2 is stored alongside
         * fault_count_total 10 without any link between them.
         */
        private int fault_count_today;
        /**
         * Fixed counts are kept apart from found counts, so the number still open is left to
         * callers; for example, 10 found minus 7 fixed gives 3.
         */
        private int fixed_fault_count_today;
        private int unit_today;
        private int check_today;
        private int fault_count_total;
        private int fixed_fault_count_total;
        /**
         * Every count stays 0 when never set, so an absent value reads as zero.
         */
        private int unit_total;
        private int check_total;

        public int getPublicity_count_today() {
            return publicity_count_today;
        }

        public void setPublicity_count_today(int publicity_count_today) {
            this.publicity_count_today = publicity_count_today;
        }

        public int getFault_count_today() {
            return fault_count_today;
        }

        public void setFault_count_today(int fault_count_today) {
            this.fault_count_today = fault_count_today;
        }

        public int getFixed_fault_count_today() {
            return fixed_fault_count_today;
        }

        public void setFixed_fault_count_today(int fixed_fault_count_today) {
            this.fixed_fault_count_today = fixed_fault_count_today;
        }

        public int getUnit_today() {
            return unit_today;
        }

        public void setUnit_today(int unit_today) {
            this.unit_today = unit_today;
        }

        public int getCheck_today() {
            return check_today;
        }

        public void setCheck_today(int check_today) {
            this.check_today = check_today;
        }

        public int getFault_count_total() {
            return fault_count_total;
        }

        public void setFault_count_total(int fault_count_total) {
            this.fault_count_total = fault_count_total;
        }

        public int getFixed_fault_count_total() {
            return fixed_fault_count_total;
        }

        public void setFixed_fault_count_total(int fixed_fault_count_total) {
            this.fixed_fault_count_total = fixed_fault_count_total;
        }

        public int getUnit_total() {
            return unit_total;
        }

        public void setUnit_total(int unit_total) {
            this.unit_total = unit_total;
        }

        public int getCheck_total() {
            return check_total;
        }

        public void setCheck_total(int check_total) {
            this.check_total = check_total;
        }
    }
}
