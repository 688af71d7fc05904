/*
 * Adds an int data status; 0, its default when unset, does not count as success.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 绑定手机号的返回，data 为 1 表示成功。
 */
public class BindTelResponse extends BaseResponse {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
