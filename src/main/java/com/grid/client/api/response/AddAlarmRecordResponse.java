package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 快速报警的返回，调用方只关心是否成功。
 */
public class AddAlarmRecordResponse extends BaseResponse {
}
