/*
 * Carries a list of UnitDetailBean records as the data payload of a BaseResponse reply; the list
 * stays null until set.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.UnitDetailBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

public class GetUnitByLocationAndRangeResponse extends BaseResponse {


    private List<UnitDetailBean> data;

    public List<UnitDetailBean> getData() {
        return data;
    }

    public void setData(List<UnitDetailBean> data) {
        this.data = data;
    }
}
