package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 新增消防设施的返回，调用方只关心是否成功。
 */
public class AddFacilityDeviceResponse extends BaseResponse {
}
