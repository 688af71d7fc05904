/*
 * Holds the Gson-mapped unit list. data.unit_list holds UnitBean entries and data.total the
 * overall count.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.UnitBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 单位列表，total 为总数。
 */
public class GetUnitListResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null rather than empty when the key is absent. total is mapped separately and is not
         * derived from this list.
         */
        private List<UnitBean> unit_list;
        private int total;

        public List<UnitBean> getUnit_list() {
            return unit_list;
        }

        public void setUnit_list(List<UnitBean> unit_list) {
            this.unit_list = unit_list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
