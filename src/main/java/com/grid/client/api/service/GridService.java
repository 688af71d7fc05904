/*
 * Declares the Retrofit endpoints the client posts to, grouped by path prefix into passport,
 * guidance, home, unit, grid, statistics, task, check, alarm, facility, meeting, publicity,
 * station, code and boao calls. Every method except upload sends the caller's map as a URL-encoded
 * form body and converts the reply into the named response class, while upload sends a multipart
 * body instead. Each method returns an rx.Observable, so no request leaves until something
 * subscribes, and a second subscription issues the request again. Several paths appear twice with
 * different response classes, so callers can read the same reply through whichever model they
 * need.
 */
package com.grid.client.api.service;

import com.grid.client.api.response.AddAlarmRecordResponse;
import com.grid.client.api.response.AddFacilityDeviceResponse;
import com.grid.client.api.response.AddMeetingTaskResponse;
import com.grid.client.api.response.AddPublicityTaskResponse;
import com.grid.client.api.response.AddUnitResponse;
import com.grid.client.api.response.BindTelResponse;
import com.grid.client.api.response.BoaoSmallGridResp;
import com.grid.client.api.response.BuildingTypeResp;
import com.grid.client.api.response.DeleteDeviceResponse;
import com.grid.client.api.response.DeleteUnitResponse;
import com.grid.client.api.response.FileUploadResponse;
import com.grid.client.api.response.FindSmallUnitResp;
import com.grid.client.api.response.GetAbnormalTaskResponse;
import com.grid.client.api.response.GetAdminDeptResponse;
import com.grid.client.api.response.GetAlarmListRecordResposne;
import com.grid.client.api.response.GetBeGuideUnitResponse;
import com.grid.client.api.response.GetContactResponse;
import com.grid.client.api.response.GetDeviceDetailResponse;
import com.grid.client.api.response.GetDeviceTypeResponse;
import com.grid.client.api.response.GetDoneDeviceCheckListResponse;
import com.grid.client.api.response.GetDoneGuideListResponse;
import com.grid.client.api.response.GetDoneMeetingTaskResponse;
import com.grid.client.api.response.GetDonePublicityTaskResponse;
import com.grid.client.api.response.GetDoneSmallCheckResponse;
import com.grid.client.api.response.GetDoneUnitCheckListResponse;
import com.grid.client.api.response.GetFacilityDeviceResponse;
import com.grid.client.api.response.GetGridMapInfoResponse;
import com.grid.client.api.response.GetGridMapTrailInfoResponse;
import com.grid.client.api.response.GetGuideInfoResponse;
import com.grid.client.api.response.GetInvalidUserResponse;
import com.grid.client.api.response.GetNormalTaskResponse;
import com.grid.client.api.response.GetSmallStatisticInfoResponse;
import com.grid.client.api.response.GetStationDetailResponse;
import com.grid.client.api.response.GetStationResponse;
import com.grid.client.api.response.GetStructureResponse;
import com.grid.client.api.response.GetUnitByLocationAndRangeResponse;
import com.grid.client.api.response.GetUnitDetailResponse;
import com.grid.client.api.response.GetUnitListResponse;
import com.grid.client.api.response.GetUnitTypeResponse;
import com.grid.client.api.response.GetVercodeResponse;
import com.grid.client.api.response.GridBorderResp;
import com.grid.client.api.response.GridDetailResp;
import com.grid.client.api.response.GridInfoResp;
import com.grid.client.api.response.GridMoreInfoResp;
import com.grid.client.api.response.LoginResponse;
import com.grid.client.api.response.ModifyPwdResp;
import com.grid.client.api.response.MsgListResp;
import com.grid.client.api.response.OtherTagInfo;
import com.grid.client.api.response.PersonStatisResp;
import com.grid.client.api.response.ScanResp;
import com.grid.client.api.response.SmallGriderHomeDataResponse;
import com.grid.client.api.response.SmallRecheckResponse;
import com.grid.client.api.response.StatisticResp;
import com.grid.client.api.response.UnitAdminOrgResp;
import com.grid.client.api.response.UnitCheckItemListResp;
import com.grid.client.api.response.ValidateCodeResp;
import com.grid.client.api.response.VideoResp;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * Retrofit builds the implementation from these annotations at runtime. The paths have no leading
 * slash, so each resolves relative to the base URL of the Retrofit instance and keeps any path
 * segments that URL ends with. Returning rx.Observable needs an RxJava call adapter registered on
 * that instance.
 */
public interface GridService {
    @FormUrlEncoded
    @POST("passport/auth")
    Observable<LoginResponse> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("passport/getIdentifyingCode")
    Observable<GetVercodeResponse> getVerCode(@FieldMap Map<String, String> params);

    /**
     * updatePassword, setUserFingerSign and appRejectTask all parse into ModifyPwdResp, so
     * changing that class changes what all three calls can read.
     */
    @FormUrlEncoded
    @POST("passport/updatePassword")
    Observable<ModifyPwdResp> updatePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("passport/setUserFingerSign")
    Observable<ModifyPwdResp> setUserFingerSign(@FieldMap Map<String, String> params);

    /**
     * editGuide and several other write calls return the framework's BaseResponse, so only the
     * fields that class defines are available from those replies.
     */
    @FormUrlEncoded
    @POST("police/editGuide")
    Observable<BaseResponse> editGuide(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("police/getGuideInfo")
    Observable<GetGuideInfoResponse> getGuideInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("police/getGuideList")
    Observable<GetDoneGuideListResponse> getGuideList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("passport/bindUserSms")
    Observable<BindTelResponse> bindTel(@FieldMap Map<String, String> params);

    @Multipart
    @POST("upload/uploadPic")
    Observable<FileUploadResponse> upload(@Part("file\"; filename=\"image.jpg") RequestBody file, @Part("access_token") RequestBody id);

    @FormUrlEncoded
    @POST("home/appSmallHome")
    Observable<SmallGriderHomeDataResponse> getSmallGriderHomeData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("home/appContactList")
    Observable<GetContactResponse> getContacts(@FieldMap Map<String, String> params);

    /**
     * addUnit and appAddUnit post to the same unit/appAddUnit path. This one parses the reply into
     * AddUnitResponse, while appAddUnit reads it only as BaseResponse.
     */
    @FormUrlEncoded
    @POST("unit/appAddUnit")
    Observable<AddUnitResponse> addUnit(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/appUnitInfo")
    Observable<GetUnitDetailResponse> getUnitDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/appUnitTypeList")
    Observable<GetUnitTypeResponse> getUnitType(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/appBuildingStructureList")
    Observable<GetStructureResponse> getStructure(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/appUnitAdminOrgList")
    Observable<UnitAdminOrgResp> appUnitAdminOrgList(@FieldMap Map<String, String> params);

    /**
     * The interface adds no form fields of its own, so the map must hold every field the endpoint
     * expects, including any identifiers or paging values.
     */
    @FormUrlEncoded
    @POST("grid/appFindSonGrid")
    Observable<GridInfoResp> appFindSonGrid(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/appDelUnit")
    Observable<DeleteUnitResponse> deleteUnit(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/appUnitList")
    Observable<GetUnitListResponse> getUnitList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/appAdminDepartmentList")
    Observable<GetAdminDeptResponse> getAdminDept(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("grid/appGridMoreInfo")
    Observable<GridMoreInfoResp> appGridMoreInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("grid/appGridDetail")
    Observable<GridDetailResp> appGridDetail(@FieldMap Map<String, String> params);

    /**
     * The three statistics calls use one path prefix but map onto three unrelated response
     * classes, so each reply shape is independent.
     */
    @FormUrlEncoded
    @POST("statistics/appSmallStatistics")
    Observable<GetSmallStatisticInfoResponse> getSmallStatisticInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("statistics/dailyReport")
    Observable<PersonStatisResp> dailyReport(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("statistics/appGridStatistics")
    Observable<StatisticResp> appGridStatistics(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("grid/sendGridFeedback")
    Observable<BaseResponse> sendGridFeedback(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("grid/appGridMapTrail")
    Observable<GetGridMapTrailInfoResponse> getGridMapTrail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("grid/appGridInfo")
    Observable<GetGridMapInfoResponse> getGridMapInfo(@FieldMap Map<String, String> params);

    /**
     * This call sits under the task prefix yet parses into ModifyPwdResp, the same class the
     * password calls use.
     */
    @FormUrlEncoded
    @POST("task/appRejectTask")
    Observable<ModifyPwdResp> appRejectTask(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("police/getUserGrids")
    Observable<GetBeGuideUnitResponse> getUserGrids(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/findUnitsByLocationRange")
    Observable<GetUnitByLocationAndRangeResponse> getUnitByLocationAndRange(@FieldMap Map<String, String> params);

    /**
     * getUserGrid and getGridBorder hit different prefixes, grid and code, but both parse into
     * GridBorderResp, so that class must fit both replies.
     */
    @FormUrlEncoded
    @POST("grid/getUserGrid")
    Observable<GridBorderResp> getUserGrid(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("code/getGridBorder")
    Observable<GridBorderResp> getGridBorder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("home/appTaskList")
    Observable<GetNormalTaskResponse> getNormalTask(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/appBuildingTypeList")
    Observable<BuildingTypeResp> appBuildingTypeList(@FieldMap Map<String, String> params);

    /**
     * getUnitCheckRecord and getDoneUnitCheckList both post to check/appSmallCheckList. This one
     * reads the reply as GetAbnormalTaskResponse and the other as GetDoneUnitCheckListResponse, so
     * the same form map can yield either model.
     */
    @FormUrlEncoded
    @POST("check/appSmallCheckList")
    Observable<GetAbnormalTaskResponse> getUnitCheckRecord(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("alarm/appAlarmList")
    Observable<GetAlarmListRecordResposne> getAlarmRecordList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/appIllegalUseList")
    Observable<GetInvalidUserResponse> getIllegalUse(@FieldMap Map<String, String> params);

    /**
     * This is the second mapping of unit/appAddUnit, kept to BaseResponse for callers that only
     * need the common fields.
     */
    @FormUrlEncoded
    @POST("unit/appAddUnit")
    Observable<BaseResponse> appAddUnit(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("message/appMessageList")
    Observable<MsgListResp> appMessageList(@FieldMap Map<String, String> params);

    /**
     * appScanCode and appScanById differ only in path, and both return ScanResp, so code that
     * handles one reply can handle the other.
     */
    @FormUrlEncoded
    @POST("code/appScanCode")
    Observable<ScanResp> appScanCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("code/appScanById")
    Observable<ScanResp> appScanById(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("alarm/appQuickAlarm")
    Observable<AddAlarmRecordResponse> addAlarmRecord(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("check/appAddSmallCheck")
    Observable<BaseResponse> addUnitCheck(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("check/appFindUnitTypeCheckItemList")
    Observable<UnitCheckItemListResp> appFindUnitTypeCheckItemList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("facility/appFacilityTypeList")
    Observable<GetDeviceTypeResponse> getDeviceType(@FieldMap Map<String, String> params);

    /**
     * appAddFacility and addFacilityDevice share the facility/appAddFacility path. This one yields
     * BaseResponse, while addFacilityDevice parses the same reply into AddFacilityDeviceResponse.
     */
    @FormUrlEncoded
    @POST("facility/appAddFacility")
    Observable<BaseResponse> appAddFacility(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("facility/appAddFacility")
    Observable<AddFacilityDeviceResponse> addFacilityDevice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("facility/appFacilityList")
    Observable<GetFacilityDeviceResponse> getFacilityDevice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("facility/appFacilityInfo")
    Observable<GetDeviceDetailResponse> getDeviceDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("facility/appDelFacility")
    Observable<DeleteDeviceResponse> deleteDevice(@FieldMap Map<String, String> params);

    /**
     * addMeetingTask and addWorkMeetingTask differ only in the meeting versus work_meeting prefix
     * and both parse into AddMeetingTaskResponse.
     */
    @FormUrlEncoded
    @POST("meeting/appAddMeeting")
    Observable<AddMeetingTaskResponse> addMeetingTask(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("work_meeting/appAddMeeting")
    Observable<AddMeetingTaskResponse> addWorkMeetingTask(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("check/appFacilityCheckList")
    Observable<GetDoneDeviceCheckListResponse> getDoneDeviceCheckList(@FieldMap Map<String, String> params);

    /**
     * This check list path adds WithLog to the small-check list and returns its own
     * GetDoneSmallCheckResponse rather than either class used for the plain list.
     */
    @FormUrlEncoded
    @POST("check/appSmallCheckListWithLog")
    Observable<GetDoneSmallCheckResponse> getDoneSmallCheck(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("check/appSmallCheckList")
    Observable<GetDoneUnitCheckListResponse> getDoneUnitCheckList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("check/appAddFacilityCheck")
    Observable<BaseResponse> addDeviceCheck(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("check/appRecheck")
    Observable<BaseResponse> appRecheck(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("check/appSmallRecheck")
    Observable<SmallRecheckResponse> smallRecheck(@FieldMap Map<String, String> params);

    /**
     * Both meeting list calls return GetDoneMeetingTaskResponse, so one adapter or parser can show
     * either list.
     */
    @FormUrlEncoded
    @POST("meeting/appMeetingList")
    Observable<GetDoneMeetingTaskResponse> getDoneMeetingTask(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("work_meeting/appMeetingList")
    Observable<GetDoneMeetingTaskResponse> getDoneWorkMeetingTask(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("publicity/appAddPublicity")
    Observable<AddPublicityTaskResponse> addPublicityTask(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("publicity/appPublicityList")
    Observable<GetDonePublicityTaskResponse> getDonePublicityTask(@FieldMap Map<String, String> params);

    /**
     * The station calls use plain add, edit, getList, getInfo and delete paths without the app
     * prefix; add and edit return only BaseResponse.
     */
    @FormUrlEncoded
    @POST("station/add")
    Observable<BaseResponse> addStation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("station/edit")
    Observable<BaseResponse> editStation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("station/getList")
    Observable<GetStationResponse> getStation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("station/getInfo")
    Observable<GetStationDetailResponse> getStationDetail(@FieldMap Map<String, String> params);

    /**
     * Station deletion reuses DeleteDeviceResponse, the class the facility delete call also
     * returns.
     */
    @FormUrlEncoded
    @POST("station/delete")
    Observable<DeleteDeviceResponse> delStation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/appUnitTagList")
    Observable<OtherTagInfo> appUnitTagList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("passport/appValidateCode")
    Observable<ValidateCodeResp> appValidateCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unit/midFindSmallUnit")
    Observable<FindSmallUnitResp> midFindSmallUnit(@FieldMap Map<String, String> params);

    /**
     * The boao calls follow the same form-body rules; their replies map onto BoaoSmallGridResp and
     * VideoResp.
     */
    @FormUrlEncoded
    @POST("boao/boaoFindAllSmallGrid")
    Observable<BoaoSmallGridResp> boaoFindAllSmallGrid(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("boao/boaoVideoList")
    Observable<VideoResp> boaoVideoList(@FieldMap Map<String, String> params);

}
