package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 新增单位的返回，调用方只关心是否成功。
 */
public class AddUnitResponse extends BaseResponse {
}
