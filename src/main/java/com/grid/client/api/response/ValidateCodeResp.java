/*
 * Response of the SMS code check: the BaseResponse fields plus a data object that carries one int
 * result.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 校验短信验证码的返回。
 */
public class ValidateCodeResp extends BaseResponse {

    /**
     * Null until it is set, so callers must check getData() before they read the result.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        // 1 表示验证码正确
        private int validate_result;

        /**
         * Returns 0 when the value was never set, and 0 is not the 1 that marks a correct code.
         */
        public int getValidate_result() {
            return validate_result;
        }

        public void setValidate_result(int validate_result) {
            this.validate_result = validate_result;
        }
    }
}
