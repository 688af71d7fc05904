/*
 * Holds the Gson-mapped login reply. Its data is the UserBean itself, not a wrapper object.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.UserBean;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 登录返回，data 为登录用户。
 */
public class LoginResponse extends BaseResponse {

    private UserBean data;

    public UserBean getData() {
        return data;
    }

    public void setData(UserBean data) {
        this.data = data;
    }
}
