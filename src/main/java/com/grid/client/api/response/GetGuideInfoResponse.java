/*
 * Wraps a single GuideRecordInfo as the data payload of a BaseResponse reply, which plain
 * accessors read and replace.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.GuideRecordInfo;

import framework.hz.salmon.retrofit.BaseResponse;

public class GetGuideInfoResponse extends BaseResponse {


    private GuideRecordInfo data;

    public GuideRecordInfo getData() {
        return data;
    }

    public void setData(GuideRecordInfo data) {
        this.data = data;
    }
}
