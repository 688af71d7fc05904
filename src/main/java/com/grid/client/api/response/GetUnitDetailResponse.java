/*
 * Holds the Gson-mapped detail of a single unit, read from data.unit_info into a UnitDetailBean.
 */
package com.grid.client.api.response;

import com.google.gson.annotations.SerializedName;
import com.grid.client.api.model.UnitDetailBean;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 单位详情。
 */
public class GetUnitDetailResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Binds the unit_info key to the camelCase field. The Java name may change, but the string
         * must keep matching the server key.
         */
        @SerializedName("unit_info")
        private UnitDetailBean unitInfo;

        public UnitDetailBean getUnitInfo() {
            return unitInfo;
        }

        public void setUnitInfo(UnitDetailBean unitInfo) {
            this.unitInfo = unitInfo;
        }
    }
}
