/*
 * Opens each check form directly or from a detail or list screen and checks what it refuses, in
 * what order, and what it stores. Covered are the unit check refusals, the question asked outside
 * the grid, faults rectified on site against reported ones, recheck refusals and a failed recheck,
 * a facility check with no choice made, and a check with no location fix. Most tests wait for the
 * grid border with `borderShown` before submitting. Stored records are read back through `api`.
 */
package com.grid.client.check;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.grid.client.R;
import com.grid.client.service.LocationService;
import com.grid.client.ui.device.FacilityDeviceDetailActivity;
import com.grid.client.ui.task.TodoSmallCheckTaskListActivity;
import com.grid.client.ui.unit.UnitCheckActivity;
import com.grid.client.ui.unit.UnitDetailActivity;
import com.vondear.rxtools.RxSPTool;

import framework.loaction.android.BaseMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the check forms follow: their refusals, the outside-grid branch, the opinion and its deadline, what a check makes of the status. */
public class CheckRulesTest extends CheckTest {

    /**
     * The extras are taken as key, value pairs. With no extras the intent is bare, and an odd
     * count makes `extras[i + 1]` throw `ArrayIndexOutOfBoundsException`.
     */
    private static Intent screen(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** The grid border has come and the map has moved onto it. */
    private static void borderShown(BaseMapActivity form) {
        // Polls in steps of 100 ms until the map centre is within 0.2 of latitude 31.8. For
        // example, 31.65 (off by 0.15) passes and 31.5 (off by 0.3) keeps waiting.
        waitUntil(() -> {
            pass(100);
            return Math.abs(form.getMBaiduMap().getMapStatus().target.latitude - 31.8) < 0.2;
        });
    }

    /**
     * Returns the latest toast, which may be an older one if this tap showed none. Tests that
     * expect a dialog ignore the value.
     */
    private static String tapSubmit(Activity form, int buttonId) {
        guardedClick(form, buttonId);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unitCheckIsRefusedWithUnansweredItemsNoPhotoOrNoSignature() {
        loginAs("xiaowangge");
        BaseMapActivity check = launch(screen(UnitCheckActivity.class, "unit_id", "102", "unit_name", "西园宾馆"));
        waitUntil(() -> items(check, R.id.lly_unit_content) == 3);
        borderShown(check);

        // The form's refusals come in a fixed order: unanswered items first, then a missing photo,
        // then a missing signature. Nothing reaches the server.
        answer(check, R.id.lly_unit_content, 0, 1);
        assertEquals("请完善检查", tapSubmit(check, R.id.btn_unit_check_submit));
        answer(check, R.id.lly_unit_content, 1, 1);
        answer(check, R.id.lly_unit_content, 2, 1);
        assertEquals("请选择图片", tapSubmit(check, R.id.btn_unit_check_submit));
        addPhoto(check, R.id.rlv_unit_photo);
        assertEquals("请完成签名", tapSubmit(check, R.id.btn_unit_check_submit));
        assertFalse(check.isFinishing());
        assertEquals(0, api("check/appSmallCheckList", "unit_id", "102").get("total").getAsInt());
    }

    @Test
    public void outsideTheGridTheUserIsAskedAndGoingOnStoresTheCheckAsOutOfPlace() {
        // The position is set before login, so the form sees a point outside the grid from the
        // start.
        placeAt(31.5, 117.6);
        loginAs("xiaowangge");
        BaseMapActivity check = launch(screen(UnitCheckActivity.class, "unit_id", "102", "unit_name", "西园宾馆"));
        waitUntil(() -> items(check, R.id.lly_unit_content) == 3);
        borderShown(check);
        for (int i = 0; i < 3; i++) answer(check, R.id.lly_unit_content, i, 1);
        addPhoto(check, R.id.rlv_unit_photo);
        sign(check, true);

        tapSubmit(check, R.id.btn_unit_check_submit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您当前的位置不在网格范围内，是否继续提交？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pass(500);
        assertEquals(0, api("check/appSmallCheckList", "unit_id", "102").get("total").getAsInt());

        tapSubmit(check, R.id.btn_unit_check_submit);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(check::isFinishing);
        JsonObject stored = api("check/appSmallCheckList", "unit_id", "102").getAsJsonArray("small_check_list").get(0).getAsJsonObject();
        // Going on stores the check with `rational` 1 and the latitude actually used, 31.5. With
        // every item given option 1, `patrol_result` is 0.
        assertEquals(1, stored.get("rational").getAsInt());
        assertEquals(0, stored.get("patrol_result").getAsInt());
        assertEquals("", stored.get("small_pic").getAsString());
        assertEquals(31.5, stored.get("lat").getAsDouble(), 1e-9);
        assertEquals(1, api("check/appSmallCheckList", "type", "1").get("total").getAsInt());
    }

    @Test
    public void faultsRectifiedOnSiteLeaveTheUnitLowRiskButReportedOnesRaiseIt() {
        loginAs("xiaowangge");
        // The same intent is launched three times, so each status read comes from a fresh detail
        // screen.
        Intent detail = screen(UnitDetailActivity.class, "unitId", "102");
        Activity unit = launch(detail);
        waitUntil(() -> "低风险".equals(text(unit, R.id.status)));
        click(unit, R.id.tv_check);
        BaseMapActivity check = launch(nextStarted());
        waitUntil(() -> items(check, R.id.lly_unit_content) == 3);
        // Every item gets option 2, and `trb_has` marks the faults as rectified on site. This is
        // stored as `patrol_result` 1 with no deadline, and the unit stays low risk.
        for (int i = 0; i < 3; i++) answer(check, R.id.lly_unit_content, i, 2);
        click(check, R.id.trb_has);
        addPhoto(check, R.id.rlv_unit_photo);
        sign(check, true);
        borderShown(check);
        submitAndWait(check, R.id.btn_unit_check_submit);
        JsonObject onSite = api("check/appSmallCheckList", "unit_id", "102").getAsJsonArray("small_check_list").get(0).getAsJsonObject();
        assertEquals(1, onSite.get("patrol_result").getAsInt());
        assertEquals("", onSite.get("rectify_deadline").getAsString());
        assertEquals(1, api("check/appSmallCheckList", "type", "1").get("total").getAsInt());

        Activity after = launch(detail);
        waitUntil(() -> "隐患已现场整改".equals(text(after, R.id.tv_result)));
        assertEquals("低风险", text(after, R.id.status));
        click(after, R.id.tv_check);
        BaseMapActivity again = launch(nextStarted());
        waitUntil(() -> items(again, R.id.lly_unit_content) == 3);
        // The same answers without `trb_has` count as reported. The unit turns high risk and the
        // grid's high-risk count becomes 1.
        for (int i = 0; i < 3; i++) answer(again, R.id.lly_unit_content, i, 2);
        addPhoto(again, R.id.rlv_unit_photo);
        sign(again, true);
        borderShown(again);
        submitAndWait(again, R.id.btn_unit_check_submit);

        Activity last = launch(detail);
        waitUntil(() -> "隐患已上报".equals(text(last, R.id.tv_result)));
        assertEquals("高风险", text(last, R.id.status));
        assertEquals(1, api("home/appSmallHome").getAsJsonObject("grid_info").get("high_risk_unit_count").getAsInt());
    }

    @Test
    public void recheckFromTheTaskListIsRefusedWithoutPhotoOrSignatureAndAFailedRecheckStaysPending() {
        loginAs("xiaowangge");
        Activity list = launch(screen(TodoSmallCheckTaskListActivity.class));
        waitUntil(() -> "共有1个待办隐患处理任务".equals(text(list, R.id.total_device_num)));
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Activity pre = launch(nextStarted());
        click(pre, R.id.lly_bottom);
        // Scanning a code other than the unit's gives the mismatch toast and opens no form, so the
        // scan has to be repeated.
        scan(pre, nextStarted(), "U0002");
        assertEquals("编码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pre).getNextStartedActivity());
        click(pre, R.id.lly_bottom);
        scan(pre, nextStarted(), "U0001");
        BaseMapActivity recheck = launch(nextStarted());
        waitUntil(() -> items(recheck, R.id.lly_small_unit_content) == 3);
        borderShown(recheck);

        // The recheck form's first refusal is the missing photo even though no item is answered.
        // It checks the photo, then the signature.
        assertEquals("请选择图片", tapSubmit(recheck, R.id.btn_unit_recheck_submit));
        addPhoto(recheck, R.id.rlv_small_unit_photo);
        assertEquals("请完成签名", tapSubmit(recheck, R.id.btn_unit_recheck_submit));
        sign(recheck, true);
        submitAndWait(recheck, R.id.btn_unit_recheck_submit);

        // Left unanswered, the recheck is stored against 501 with `fault_count` 2 and
        // `patrol_result` 2. It stays pending, so the list still shows one task.
        JsonObject pending = api("check/appSmallCheckList", "type", "1").getAsJsonArray("small_check_list").get(0).getAsJsonObject();
        assertEquals("501", pending.get("orginal_id").getAsString());
        assertEquals(2, pending.get("fault_count").getAsInt());
        assertEquals(2, pending.get("patrol_result").getAsInt());
        waitUntil(() -> "共有1个待办隐患处理任务".equals(text(list, R.id.total_device_num)));
    }

    @Test
    public void facilityCheckNeedsAPhotoAndWithoutAChoiceReportsAFault() {
        loginAs("xiaowangge");
        Intent detail = screen(FacilityDeviceDetailActivity.class, "unitId", "201");
        Activity facility = launch(detail);
        waitUntil(() -> "西园路1号消火栓".equals(text(facility, R.id.device_name)));
        assertEquals("正常", text(facility, R.id.status));
        click(facility, R.id.tv_check);
        BaseMapActivity check = launch(nextStarted());
        borderShown(check);
        // The missing photo is the only refusal here. Submitting without choosing `trb_has` stores
        // `check_result` 1.
        assertEquals("请选择图片", tapSubmit(check, R.id.btn_device_check_submit));
        addPhoto(check, R.id.rlv_device);
        submitAndWait(check, R.id.btn_device_check_submit);

        assertEquals(1, api("check/appFacilityCheckList", "facility_id", "201").getAsJsonArray("facility_check_list")
                .get(0).getAsJsonObject().get("check_result").getAsInt());
        Activity after = launch(detail);
        // The facility now shows as faulty, and the grid's abnormal facility count reads 2.
        waitUntil(() -> "故障".equals(text(after, R.id.status)));
        assertEquals(2, api("home/appSmallHome").getAsJsonObject("grid_info").get("abnormal_facility_count").getAsInt());
    }

    @Test
    public void withoutAFixTheFormAsksToWaitAndARecentFixOfTheLocationServiceStandsIn() {
        launch(loginAs("xiaowangge"));
        // Launching the main screen starts `LocationService`. Its intent is kept so the service
        // can be run by hand later.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // A NaN latitude leaves the form without a fix, so submitting only shows the dialog asking
        // to wait.
        placeAt(Double.NaN, 0);

        BaseMapActivity blind = launch(screen(UnitCheckActivity.class, "unit_id", "102", "unit_name", "西园宾馆"));
        waitUntil(() -> items(blind, R.id.lly_unit_content) == 3);
        for (int i = 0; i < 3; i++) answer(blind, R.id.lly_unit_content, i, 1);
        addPhoto(blind, R.id.rlv_unit_photo);
        sign(blind, true);
        borderShown(blind);
        tapSubmit(blind, R.id.btn_unit_check_submit);
        assertEquals("未获取到当前位置，请确认已开启定位权限，稍后再试",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        placeAt(IN_LAT, IN_LNG);
        // Runs the service once while a position inside the grid is available. The test then waits
        // until the service has saved `auto_location_lat`.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        waitUntil(() -> !RxSPTool.getString(RuntimeEnvironment.getApplication(), "auto_location_lat").isEmpty());
        // The fix is removed again, so the next form can only take its position from the saved
        // one. It stores `IN_LAT` with `rational` 0.
        placeAt(Double.NaN, 0);
        BaseMapActivity check = launch(screen(UnitCheckActivity.class, "unit_id", "102", "unit_name", "西园宾馆"));
        waitUntil(() -> items(check, R.id.lly_unit_content) == 3);
        for (int i = 0; i < 3; i++) answer(check, R.id.lly_unit_content, i, 1);
        addPhoto(check, R.id.rlv_unit_photo);
        sign(check, true);
        borderShown(check);
        submitAndWait(check, R.id.btn_unit_check_submit);
        JsonObject stored = api("check/appSmallCheckList", "unit_id", "102").getAsJsonArray("small_check_list").get(0).getAsJsonObject();
        assertEquals(IN_LAT, stored.get("lat").getAsDouble(), 1e-9);
        assertEquals(0, stored.get("rational").getAsInt());
    }
}
