/*
 * Holds the Gson-mapped facility list. data holds FacilityDeviceBean entries under the
 * facility_list key and total, the overall count reported with them.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.FacilityDeviceBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 消防设施列表，total 为总数。
 */
public class GetFacilityDeviceResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Stays null, not empty, when facility_list is missing, so iterate only after a null
         * check.
         */
        private List<FacilityDeviceBean> facility_list;
        private int total;

        public List<FacilityDeviceBean> getFacility_list() {
            return facility_list;
        }

        public void setFacility_list(List<FacilityDeviceBean> facility_list) {
            this.facility_list = facility_list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
