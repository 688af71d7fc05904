/*
 * Holds the Gson-mapped result of a query for recheck records. data holds the entries and total,
 * which is the overall count sent with them. Each entry pairs a trajectory flag with a nested info
 * object. That object holds the unit name, the recheck time as text and the check result.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 隐患复核记录，total 为总数。
 */
public class GetDoneSmallCheckResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<SmallCheckListBean> small_check_list;
        /**
         * A missing total key leaves this at 0, so 0 alone cannot tell an empty result from an
         * absent count.
         */
        private int total;

        public List<SmallCheckListBean> getSmall_check_list() {
            return small_check_list;
        }

        public void setSmall_check_list(List<SmallCheckListBean> small_check_list) {
            this.small_check_list = small_check_list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Both this entry and its nested info bean implement Serializable. Java serialization
         * walks into small_check_info, so the nested type must stay Serializable for an entry to
         * serialize.
         */
        public static class SmallCheckListBean implements Serializable {

            // 0 轨迹合理，1 轨迹不合理
            private int rational;
            /**
             * Null when the key is absent, so reading unit name or result through it needs a null
             * check first.
             */
            private SmallCheckInfoBean small_check_info;

            public int getRational() {
                return rational;
            }

            public void setRational(int rational) {
                this.rational = rational;
            }

            public SmallCheckInfoBean getSmall_check_info() {
                return small_check_info;
            }

            public void setSmall_check_info(SmallCheckInfoBean small_check_info) {
                this.small_check_info = small_check_info;
            }

            public static class SmallCheckInfoBean implements Serializable {

                private String unit_name;
                /**
                 * Kept as the server's text; nothing here parses it into a date.
                 */
                private String recheck_time;
                // 0 复核通过，2 复核未通过
                private int check_result;

                public String getUnit_name() {
                    return unit_name;
                }

                public void setUnit_name(String unit_name) {
                    this.unit_name = unit_name;
                }

                public String getRecheck_time() {
                    return recheck_time;
                }

                public void setRecheck_time(String recheck_time) {
                    this.recheck_time = recheck_time;
                }

                /**
                 * Values other than the two documented ones pass through unchanged. A missing key
                 * reads as 0, the same as the pass value.
                 */
                public int getCheck_result() {
                    return check_result;
                }

                public void setCheck_result(int check_result) {
                    this.check_result = check_result;
                }
            }
        }
    }
}
