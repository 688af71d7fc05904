/*
 * Wraps a single StationDetailBean as the data payload of a BaseResponse reply, exposed through a
 * plain getter and setter.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.StationDetailBean;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 *  function: 场所详情
 */

public class GetStationDetailResponse extends BaseResponse {

    private StationDetailBean data;

    public StationDetailBean getData() {
        return data;
    }

    public void setData(StationDetailBean data) {
        this.data = data;
    }
}
