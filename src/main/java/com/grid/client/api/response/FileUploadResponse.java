/*
 * Adds a String data field with the saved file id; it is null when absent, so check it first.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 上传图片的返回，data 为保存后的文件 id。
 */
public class FileUploadResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
