/*
 * Serializes any subclass instance to JSON through Gson whenever toString() is called.
 */
package com.grid.client.model;

import com.google.gson.Gson;

/**
 * 提交给服务端的表单模型，toString() 输出其 JSON（作为一个表单参数发送）。
 */
public class BaseModel {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
