/*
 * Runs the three check jobs end to end from the home screen cards: a unit check, a recheck of a
 * pending hidden danger, and a facility check. Each test taps the first row of a home card, fills
 * the form with the `CheckTest` helpers, submits and waits, then reads back through `api` what the
 * server stored. It also checks how the pending list, the home task lists and the unit or facility
 * status changed.
 */
package com.grid.client.check;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.grid.client.R;
import com.grid.client.ui.unit.UnitCheckActivity;
import com.grid.client.view.UnitCheckItemView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Check a unit, recheck a hidden danger, check a facility: each from where the user starts it. */
public class CheckJobsTest extends CheckTest {

    @Test
    public void unitCheckFromTheHomeTaskCardIsStoredAsAPendingDangerAndTheTaskLeavesHome() {
        Activity main = launch(loginAs("xiaowangge"));
        // The home task card holds a list, and its first row is the unit check task that the test
        // opens.
        RecyclerView card = main.findViewById(R.id.unit_check_task_view).findViewById(R.id.data_list);
        tapRow(card, 0);
        Intent started = nextStarted();
        assertEquals(UnitCheckActivity.class.getName(), started.getComponent().getClassName());
        Activity check = launch(started);
        assertEquals("西园宾馆月度检查", ((TextView) check.findViewById(R.id.tv_unit_task_name)).getText().toString());
        // The checklist items load after the screen opens, so the test waits until all three are
        // shown.
        waitUntil(() -> items(check, R.id.lly_unit_content) == 3);
        assertEquals("备注", text(findFirst(check.findViewById(R.id.lly_unit_content), UnitCheckItemView.class), R.id.tv_remark_label));

        // Giving one item option 2 and the other two option 1 is stored below as `patrol_result` 2
        // with `fault_count` 1.
        answer(check, R.id.lly_unit_content, 0, 2);
        answer(check, R.id.lly_unit_content, 1, 1);
        answer(check, R.id.lly_unit_content, 2, 1);
        type(check, R.id.edt_unit_remark, "通道堆物");
        String deadline = ((TextView) check.findViewById(R.id.tv_dead_time1)).getText().toString();
        // The deadline field starts at today plus 7 days (7 × 86400000 ms), formatted as
        // yyyy-MM-dd. It is stored with " 00:00:00" appended.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 7 * 86400000L)), deadline);
        addPhoto(check, R.id.rlv_unit_photo);
        sign(check, false);
        submitAndWait(check, R.id.btn_unit_check_submit);

        JsonObject stored = api("check/appSmallCheckList", "unit_id", "102").getAsJsonArray("small_check_list").get(0).getAsJsonObject();
        assertEquals("401", stored.get("task_id").getAsString());
        assertEquals(2, stored.get("patrol_result").getAsInt());
        assertEquals(1, stored.get("fault_count").getAsInt());
        assertEquals(deadline + " 00:00:00", stored.get("rectify_deadline").getAsString());
        assertEquals("通道堆物", stored.get("memo").getAsString());
        assertEquals(0, stored.get("rational").getAsInt());
        assertTrue(storedSize(stored.get("small_pic").getAsString()) > 0);
        // The first stored picture is as large as the text "scene photo", 11 bytes.
        assertEquals("scene photo".length(), storedSize(stored.get("pic").getAsString().split(",")[0]));

        assertEquals(stored.get("id"), api("check/appSmallCheckList", "only_me", "1").getAsJsonArray("small_check_list").get(0)
                .getAsJsonObject().get("id"));
        // The pending list holds two entries after this check, and the home screen's unit task
        // list is left empty.
        JsonArray pending = api("check/appSmallCheckList", "type", "1").getAsJsonArray("small_check_list");
        assertEquals(2, pending.size());
        assertEquals(0, api("home/appSmallHome").getAsJsonArray("unit_check_task_info").size());
        assertEquals(2, api("unit/appUnitInfo", "unit_id", "102").getAsJsonObject("unit_info").get("check_status").getAsInt());
    }

    @Test
    public void recheckFromTheHomeDangerCardShowsTheEarlierCheckAndClearsTheDanger() {
        Activity main = launch(loginAs("xiaowangge"));
        tapRow(main.findViewById(R.id.small_check_view).findViewById(R.id.data_list), 0);
        Activity pre = launch(nextStarted());
        assertEquals("西园百货商店", ((TextView) pre.findViewById(R.id.tv_small_unit_name1)).getText().toString());
        assertEquals("限期整改", ((TextView) pre.findViewById(R.id.edt_small_unit_remark1)).getText().toString());
        waitUntil(() -> items(pre, R.id.lly_small_unit_content1) == 3);

        // The bottom bar opens the scanner. Scanning the unit's code "U0001" is what lets the
        // recheck form open.
        click(pre, R.id.lly_bottom);
        scan(pre, nextStarted(), "U0001");
        Activity recheck = launch(nextStarted());
        waitUntil(() -> items(recheck, R.id.lly_small_unit_content) == 3);
        answer(recheck, R.id.lly_small_unit_content, 0, 1);
        answer(recheck, R.id.lly_small_unit_content, 1, 1);
        addPhoto(recheck, R.id.rlv_small_unit_photo);
        sign(recheck, false);
        submitAndWait(recheck, R.id.btn_unit_recheck_submit);
        // Submitting the recheck also closes the screen that showed the earlier check.
        waitUntil(pre::isFinishing);

        JsonArray checks = api("check/appSmallCheckList", "unit_id", "101").getAsJsonArray("small_check_list");
        // The unit's list puts the newest check first: index 0 is the recheck and index 1 is the
        // check it answered.
        JsonObject again = checks.get(0).getAsJsonObject(), earlier = checks.get(1).getAsJsonObject();
        // The recheck points to check 501 through `orginal_id`. The earlier check gets status 2
        // and the pending total drops to 0.
        assertEquals("501", again.get("orginal_id").getAsString());
        assertEquals(0, again.get("fault_count").getAsInt());
        assertEquals(2, earlier.get("status").getAsInt());
        assertEquals(0, api("check/appSmallCheckList", "type", "1").get("total").getAsInt());
    }

    @Test
    public void facilityCheckFromTheHomeTaskCardIsStoredAndSetsTheFacilityStatus() {
        Activity main = launch(loginAs("xiaowangge"));
        tapRow(main.findViewById(R.id.facility_device_check_task_view).findViewById(R.id.data_list), 0);
        Activity check = launch(nextStarted());
        assertEquals("西园路1号消火栓", ((TextView) check.findViewById(R.id.tv_device_name1)).getText().toString());
        assertEquals("消火栓季度检查", ((TextView) check.findViewById(R.id.tv_device_task_name)).getText().toString());

        // Choosing `trb_has` is stored below as `check_result` 0.
        click(check, R.id.trb_has);
        type(check, R.id.edt_device_remark, "水压正常");
        addPhoto(check, R.id.rlv_device);
        submitAndWait(check, R.id.btn_device_check_submit);

        JsonObject stored = api("check/appFacilityCheckList", "facility_id", "201").getAsJsonArray("facility_check_list")
                .get(0).getAsJsonObject();
        assertEquals("404", stored.get("task_id").getAsString());
        assertEquals(0, stored.get("check_result").getAsInt());
        assertEquals("水压正常", stored.get("memo").getAsString());
        assertEquals(0, stored.get("rational").getAsInt());
        assertEquals("scene photo".length(), storedSize(stored.get("pic").getAsString().split(",")[0]));
        // After submitting, the facility task is gone from the home list and the facility's
        // `check_status` is 0.
        assertEquals(0, api("home/appSmallHome").getAsJsonArray("facility_check_task_info").size());
        assertEquals(0, api("facility/appFacilityInfo", "facility_id", "201").get("check_status").getAsInt());
    }
}
