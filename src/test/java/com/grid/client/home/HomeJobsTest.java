/*
 * Checks the home tab for each role, and where its tiles, menu, sub-grid rows, "+" popup and scans
 * lead. It uses the xiaowangge, dawangge, zhongwangge, zongdui and minjing logins. Each test logs
 * in, waits through home for the refresh to finish, and then asserts on titles, counts, panel
 * visibility and the intents the clicks start. started reduces an intent to its simple class name
 * so assertions compare short names. menu joins the menu labels into one string. plus opens the
 * popup and takes the last window added, and scanFromHome reaches the scanner through that popup
 * before handing a code to the shared scan helper.
 */
package com.grid.client.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.grid.client.R;
import com.grid.client.api.model.SmallCheckInfo;
import com.grid.client.api.response.ScanResp;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.fragment.SmallGrideFragment;
import com.grid.client.view.HomeDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab for each role, and where its tiles, menu, "+" popup and scans lead. */
public class HomeJobsTest extends HomeTest {

    /** The home tab of the logged-in user once its data has arrived. */
    static View home(MainActivity main) {
        // The same fragment class is looked up for every role in these tests.
        View home = fragment(main, SmallGrideFragment.class).getView();
        SmartRefreshLayout refresh = home.findViewById(com.gsgrid.client.R.id.refreshLayout);
        // The counts and cards load with the refresh, so waiting for it to end keeps the
        // assertions from reading empty views.
        waitUntil(() -> !refresh.isRefreshing());
        return home;
    }

    static String started(Intent intent) {
        // The greedy ".*\." removes everything up to the last dot, for example
        // ".ui.unit.UnitCheckActivity" becomes "UnitCheckActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static String menu(View home) {
        RecyclerView menu = home.findViewById(R.id.top_menu);
        StringBuilder b = new StringBuilder();
        // Each label is followed by a space, and trim drops the last one, so four items read "A B
        // C D".
        for (int i = 0; i < itemCount(menu); i++) b.append(text(row(menu, i), R.id.tv_name)).append(' ');
        return b.toString().trim();
    }

    @Test
    public void smallGriderSeesGridRisksAndTaskCards() {
        MainActivity main = launch(loginAs("xiaowangge"));
        View home = home(main);
        assertEquals("西园一小网格", text(home, com.gsgrid.client.R.id.common_title));
        assertEquals("单位 消防设施 地图 统计", menu(home));
        assertEquals(View.GONE, home.findViewById(R.id.rlv_bingmid).getVisibility());
        // The three unit risk counts and the normal/abnormal facility counts come from the
        // xiaowangge grid's seed data.
        assertEquals("0", text(home, R.id.tv_gao_unit));
        assertEquals("1", text(home, R.id.tv_mid_unit));
        assertEquals("2", text(home, R.id.tv_di_unit));
        assertEquals("1", text(home, R.id.tv_normal));
        assertEquals("1", text(home, R.id.tv_abnormal));
        HomeDataView checks = home.findViewById(R.id.unit_check_task_view);
        assertEquals("单位检查任务", text(checks, R.id.title));
        assertTrue(allText(checks).contains("西园宾馆月度检查"));
        assertTrue(allText(home.findViewById(R.id.small_check_view)).contains("西园百货商店"));
        // The meeting card is hidden through its parent, so the check reads the parent's
        // visibility.
        assertEquals(View.GONE, ((View) home.findViewById(R.id.meet_task_view).getParent()).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_hint).getVisibility());

        // The high-risk tile opens the unit list with level 2; the abnormal-facility tile below
        // opens the facility list with level 1.
        home.findViewById(R.id.lly_high).performClick();
        Intent units = nextStarted();
        assertEquals("ResourceUnitActivity", started(units));
        assertEquals(2, units.getIntExtra("level", -1));
        home.findViewById(R.id.lly_abnormal_device).performClick();
        Intent facilities = nextStarted();
        assertEquals("ResourceDeviceActivity", started(facilities));
        assertEquals(1, facilities.getIntExtra("level", -1));
        // Index 3 is the fourth menu item, the statistics entry for this role.
        tap(home.findViewById(R.id.top_menu), 3);
        assertEquals("SmallStatisticActivity", started(nextStarted()));
    }

    @Test
    public void eachRoleGetsItsMenuPanelsAndAddButton() {
        View top = home(launch(loginAs("zongdui")));
        assertEquals("安徽省", text(top, com.gsgrid.client.R.id.common_title));
        assertEquals("单位 消防设施 消防站 统计", menu(top));
        // For this role the hint ends with an update time, so only its start is compared.
        assertTrue(text(top, R.id.tv_hint).startsWith("仅统计子级网格任务，更新时间："));
        assertEquals(View.GONE, top.findViewById(R.id.lly_small_grid_info).getVisibility());
        RecyclerView subGrids = top.findViewById(R.id.rlv_bingmid);
        assertEquals(1, itemCount(subGrids));
        assertEquals("合肥市", text(row(subGrids, 0), R.id.tv_grid_name));
        row(subGrids, 0).performClick();
        Intent sub = nextStarted();
        assertEquals("SubGridlistActivity", started(sub));
        // The sub-grid's id travels as a String extra.
        assertEquals("2", sub.getStringExtra("grid_id"));
        // For this role "+" starts the scanner directly instead of opening the popup.
        top.findViewById(R.id.add).performClick();
        assertEquals("MipcaActivityCapture", started(nextStarted()));
        // The same menu position opens a different statistics screen than the small grider's.
        tap(top.findViewById(R.id.top_menu), 3);
        assertEquals("OtherStatisticActivity", started(nextStarted()));

        View mid = home(launch(loginAs("zhongwangge")));
        assertEquals("单位 消防设施 消防站 地图 统计", menu(mid));
        // For the middle role the hint has no update time appended, so it is compared in full.
        assertEquals("仅统计子级网格任务", text(mid, R.id.tv_hint));
        assertEquals(2, ((RecyclerView) mid.findViewById(R.id.rlv_bingmid)).getAdapter().getItemCount());

        View police = home(launch(loginAs("minjing")));
        assertEquals("蜀山派出所", text(police, com.gsgrid.client.R.id.common_title));
        // The police login gets no menu, no "+" button and no hint.
        assertEquals(View.GONE, police.findViewById(R.id.ll_menu).getVisibility());
        assertEquals(View.GONE, police.findViewById(R.id.add).getVisibility());
        assertEquals(View.GONE, police.findViewById(R.id.tv_hint).getVisibility());
    }

    /** Opens the "+" popup of the home tab and returns its view. */
    static View plus(View home) {
        home.findViewById(R.id.add).performClick();
        // The short pass lets the popup get attached so that it is the last window in the list.
        pass(10);
        return lastWindow();
    }

    static void scanFromHome(MainActivity main, View home, String code) {
        plus(home).findViewById(R.id.scan).performClick();
        scan(main, nextStarted(), code);
    }

    @Test
    public void scanRoutesByWhatTheCodeIsBoundTo() {
        MainActivity main = launch(loginAs("xiaowangge"));
        View home = home(main);

        // U0001 is tied to an open small check, so the scan opens the recheck with item 501.
        scanFromHome(main, home, "U0001");
        Intent recheck = nextStarted();
        assertEquals("UnitSmallCheckActivity", started(recheck));
        assertEquals("501", ((SmallCheckInfo) recheck.getSerializableExtra("data")).getId());

        // U0002 belongs to a unit with a pending check task, so the unit check opens with task 401
        // and unit 102.
        scanFromHome(main, home, "U0002");
        Intent check = nextStarted();
        assertEquals("UnitCheckActivity", started(check));
        assertEquals("401", ((ScanResp.DataBean.TaskBean) check.getSerializableExtra("taskInfo")).getId());
        assertEquals("102", check.getStringExtra("unit_id"));

        // U0004 has no task, so it opens the unit detail; the default of true proves editable is
        // set to false.
        scanFromHome(main, home, "U0004");
        Intent unit = nextStarted();
        assertEquals("UnitDetailActivity", started(unit));
        assertEquals("104", unit.getStringExtra("unitId"));
        assertFalse(unit.getBooleanExtra("editable", true));

        scanFromHome(main, home, "F0001");
        Intent deviceCheck = nextStarted();
        assertEquals("DeviceCheckActivity", started(deviceCheck));
        assertEquals("404", ((ScanResp.DataBean.TaskBean) deviceCheck.getSerializableExtra("taskInfo")).getId());

        // A facility with no task opens its detail; its id goes under the key unitId.
        scanFromHome(main, home, "F0002");
        Intent facility = nextStarted();
        assertEquals("FacilityDeviceDetailActivity", started(facility));
        assertEquals("202", facility.getStringExtra("unitId"));

        scanFromHome(main, home, "S0001");
        Intent station = nextStarted();
        assertEquals("FirehouseDetailActivity", started(station));
        assertEquals("301", station.getStringExtra("station_id"));

        // An unknown code offers the add dialog with its right part hidden; the left button adds a
        // unit carrying the code and task 403.
        scanFromHome(main, home, "NEW-1");
        Dialog add = dialogWith(R.id.ll_right);
        assertEquals(View.GONE, add.findViewById(R.id.ll_right).getVisibility());
        add.findViewById(com.gsgrid.client.R.id.left_btn).performClick();
        Intent unitAdd = nextStarted();
        assertEquals("UnitAddInputActivity", started(unitAdd));
        assertEquals("NEW-1", unitAdd.getStringExtra("code"));
        assertEquals("403", ((ScanResp.DataBean.TaskBean) unitAdd.getSerializableExtra("taskInfo")).getId());

        scanFromHome(main, home, "");                         // no code: the plain add dialog, no task offered
        // Without a code, the middle button adds a facility and no task extra is attached.
        ShadowDialog.getLatestDialog().findViewById(R.id.mid_btn).performClick();
        Intent facilityAdd = nextStarted();
        assertEquals("FacilityAddInputActivity", started(facilityAdd));
        assertFalse(facilityAdd.hasExtra("taskInfo"));
    }

    @Test
    public void plusPopupItemsDependOnRoleAndFetchOpensThePlainAddDialog() {
        MainActivity main = launch(loginAs("xiaowangge"));
        View popup = plus(home(main));
        // For the small grider the meeting entry is hidden and publicity opens the publicity task
        // form.
        assertEquals(View.GONE, popup.findViewById(R.id.meeting).getVisibility());
        popup.findViewById(R.id.publicity).performClick();
        assertEquals("PublicityTaskAddActivity", started(nextStarted()));

        View leader = plus(home(launch(loginAs("dawangge"))));
        // The dawangge login gets the opposite: meeting shown, publicity hidden.
        assertEquals(View.GONE, leader.findViewById(R.id.publicity).getVisibility());
        assertEquals(View.VISIBLE, leader.findViewById(R.id.meeting).getVisibility());

        View mid = plus(home(launch(loginAs("zhongwangge"))));
        assertEquals("工作例会", text(mid, R.id.meeting_label));
        // Fetch opens the plain add dialog with its right part visible; the right button adds a
        // fire station with an empty code and no task.
        mid.findViewById(R.id.fetch).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_right).getVisibility());
        add.findViewById(R.id.right_btn).performClick();
        Intent station = nextStarted();
        assertEquals("FirehouseAddInputActivity", started(station));
        assertEquals("", station.getStringExtra("code"));
        assertFalse(station.hasExtra("taskInfo"));
    }

    @Test
    public void taskCardItemsOpenTheirJobAfterTheCodeCheck() {
        MainActivity main = launch(loginAs("xiaowangge"));
        View home = home(main);
        // Item 0 of the unit check card opens the unit check for unit 102.
        tap(home.findViewById(R.id.unit_check_task_view).findViewById(R.id.data_list), 0);
        Intent check = nextStarted();
        assertEquals("UnitCheckActivity", started(check));
        assertEquals("102", check.getStringExtra("unit_id"));

        tap(home.findViewById(R.id.facility_device_check_task_view).findViewById(R.id.data_list), 0);
        Intent device = nextStarted();
        assertEquals("DeviceCheckActivity", started(device));
        assertEquals("201", device.getStringExtra("device_id"));

        // A small-check card item opens the pre-check screen carrying item 501.
        tap(home.findViewById(R.id.small_check_view).findViewById(R.id.data_list), 0);
        Intent pre = nextStarted();
        assertEquals("UnitSmallCheckPreActivity", started(pre));
        assertEquals("501", ((SmallCheckInfo) pre.getSerializableExtra("data")).getId());

        // a unit collection card asks first: "采集" scans, and a code already bound is refused
        tap(home.findViewById(R.id.unit_input_view).findViewById(R.id.data_list), 0);
        // The dialog's right button starts the scanner; U0001 is already bound, so the refusal
        // toast is awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        scan(main, nextStarted(), "U0001");
        waitUntil(() -> "该二维码已经录入".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
