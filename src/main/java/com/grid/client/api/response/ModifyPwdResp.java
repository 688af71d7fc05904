/*
 * Holds a Gson-mapped reply whose data is a bare int status. An absent data key reads as 0, which
 * is not the success value.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 修改密码、设置手势密码、退回任务的返回，data 为 1 表示成功。
 */
public class ModifyPwdResp extends BaseResponse {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
