package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * 新增会议（联席会议、工作例会）的返回，调用方只关心是否成功。
 */
public class AddMeetingTaskResponse extends BaseResponse {
}
