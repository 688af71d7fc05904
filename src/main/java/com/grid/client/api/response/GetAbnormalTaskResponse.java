/*
 * Wraps hazard checks: data holds a DataBean with a list of SmallCheckInfo items and a separate
 * int total. total is not derived from the list size, and it reads 0 when absent even if the list
 * holds items.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.SmallCheckInfo;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 待处理隐患列表，total 为总数。
 */
public class GetAbnormalTaskResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<SmallCheckInfo> small_check_list;
        private int total;

        public List<SmallCheckInfo> getSmall_check_list() {
            return small_check_list;
        }

        public void setSmall_check_list(List<SmallCheckInfo> small_check_list) {
            this.small_check_list = small_check_list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
