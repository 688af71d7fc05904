/*
 * Holds the Gson-mapped reply to an SMS code request, carrying only data.code.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 获取短信验证码的返回。
 */
public class GetVercodeResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        // 验证码记录 id，校验时作为 code_id 传回
        private int code;

        /**
         * Reads 0 when data has no code key; data itself is null if the reply omits it.
         */
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
