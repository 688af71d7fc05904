/*
 * Wraps facility check records: data holds a DataBean with DeviceCheckDetailBean items under
 * facility_check_list and a separate int total. total is not derived from the list size, and it
 * reads 0 when missing even if the list has entries.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.DeviceCheckDetailBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 消防设施检查记录，total 为总数。
 */
public class GetDoneDeviceCheckListResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<DeviceCheckDetailBean> facility_check_list;
        private int total;

        public List<DeviceCheckDetailBean> getFacility_check_list() {
            return facility_check_list;
        }

        public void setFacility_check_list(List<DeviceCheckDetailBean> facility_check_list) {
            this.facility_check_list = facility_check_list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
