/*
 * Holds the Gson-mapped unit types as data.unit_type_list of UnitTypeBean entries; no total comes
 * with them.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.UnitTypeBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 单位类型树。
 */
public class GetUnitTypeResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Holds top-level entries exactly as received; nothing here sorts or flattens them.
         */
        private List<UnitTypeBean> unit_type_list;

        public List<UnitTypeBean> getUnit_type_list() {
            return unit_type_list;
        }

        public void setUnit_type_list(List<UnitTypeBean> unit_type_list) {
            this.unit_type_list = unit_type_list;
        }
    }
}
