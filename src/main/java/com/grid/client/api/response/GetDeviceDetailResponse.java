/*
 * Wraps a single FacilityDeviceDetailBean as the data payload of a BaseResponse reply, with plain
 * get and set access.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.FacilityDeviceDetailBean;

import framework.hz.salmon.retrofit.BaseResponse;

public class GetDeviceDetailResponse extends BaseResponse {


    private FacilityDeviceDetailBean data;

    public FacilityDeviceDetailBean getData() {
        return data;
    }

    public void setData(FacilityDeviceDetailBean data) {
        this.data = data;
    }
}
