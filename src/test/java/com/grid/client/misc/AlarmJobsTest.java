/*
 * Exercises the quick fire-alarm screen: locating, picking an address, adding a photo, sending,
 * then reading the alarm back from the server and the records list. MiscTest's setup puts the
 * device at a fixed fix and a ten-byte fire.jpg among the pictures before each test. The other two
 * tests check that nothing is stored when there is no fix or when the server refuses the picture.
 * Server state is read through api and stored, counting alarms in the type-1 alarm/appAlarmList.
 */
package com.grid.client.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.grid.client.R;
import com.grid.client.ui.alarm.AlarmActivity;
import com.grid.client.ui.alarm.AlarmListActivity;
import com.grid.client.ui.map.LocationActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick fire alarm and its records. */
public class AlarmJobsTest extends MiscTest {

    @Test
    public void alarmPlacedThroughThePickerWithAPhotoIsStoredListedAndOpensReadOnly() {
        loginAs("xiaowangge");
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // The position text fills in asynchronously from the fix, latitude then longitude to six
        // decimals, so 31.795 shows as 31.795000.
        waitUntil(() -> !text(alarm, R.id.alarm_location).isEmpty());
        assertEquals("31.795000,117.180000", text(alarm, R.id.alarm_location));

        click(alarm, R.id.location);
        Intent pick = nextStarted();
        // The picker starts from the current fix, handed over as the lat extra.
        assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(LAT, pick.getDoubleExtra("lat", 0), 1e-9);
        LocationActivity picker = launch(pick);
        // Lets the picker settle before an address is typed by hand.
        pass(500);
        type(picker, R.id.edt_addr, "西园路8号西园宾馆三楼");
        click(picker, R.id.right_layout);
        assertTrue(picker.isFinishing());
        // Robolectric does not hand results between activities by itself, so the picker's result
        // is fed back to the alarm screen here.
        shadowOf(alarm).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("西园路8号西园宾馆三楼", text(alarm, R.id.alarm_location));

        type(alarm, R.id.remark, "三楼冒烟");
        addPhoto(alarm, R.id.add_photo);
        // The send button goes disabled while sending, as the refusal test shows by waiting for it
        // to come back.
        guardedClick(alarm, R.id.upload_2_system);
        waitUntil(alarm::isFinishing);
        assertEquals("报警成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(alarm).getResultCode());
        JsonObject stored = api("alarm/appAlarmList", "type", "1").getAsJsonArray("alarm_list").get(0).getAsJsonObject();
        assertEquals("三楼冒烟", stored.get("memo").getAsString());
        assertEquals(LNG, stored.get("lng").getAsDouble(), 1e-9);
        // "fire photo" is ten bytes in UTF-8, so both the picture and its small copy are stored at
        // size 10.
        assertEquals("10 bytes of the picture", 10, stored(stored.get("pic").getAsString()));
        assertEquals(10, stored(stored.get("small_pic").getAsString()));

        // A second alarm screen opens the records list from its right button.
        AlarmActivity again = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        click(again, R.id.right_btn);
        AlarmListActivity list = launch(nextStarted());
        waitUntil(() -> text(list, R.id.total_device_num).equals("共上报1个火警"));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("西园路8号西园宾馆三楼", ((TextView) rows.getChildAt(0).findViewById(R.id.location)).getText().toString());
        rows.getChildAt(0).performClick();
        AlarmActivity detail = launch(nextStarted());
        assertEquals("报警详情", text(detail, R.id.title));
        assertEquals("周小网格", text(detail, R.id.alarmer));
        assertEquals("三楼冒烟", text(detail, R.id.remark));
        // Opened from a record, the screen is read-only: the location is disabled, the send button
        // hidden and the photo list holds one item.
        assertFalse(detail.findViewById(R.id.alarm_location).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.upload_2_system).getVisibility());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.add_photo)).getAdapter().getItemCount());
    }

    @Test
    public void withoutAPositionNothingIsSent() {
        loginAs("xiaowangge");
        // With GPS off and no last fix, the screen warns on start and has no position to fill.
        gpsOff();
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        pass(100);
        assertEquals("定位服务未开启，请打开GPS后再试",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        guardedClick(alarm, R.id.upload_2_system);
        // Three refusals follow in turn: an empty location, a typed address with no fix, and a
        // picker result without data, which clears the field.
        assertEquals("请指定火警位置", ShadowToast.getTextOfLatestToast());

        ((EditText) alarm.findViewById(R.id.alarm_location)).setText("西园路8号");
        guardedClick(alarm, R.id.upload_2_system);
        assertEquals("请重新进入界面进行定位，或者手动选择火警位置", ShadowToast.getTextOfLatestToast());

        click(alarm, R.id.location);
        Intent pick = nextStarted();
        assertFalse("no fix, no starting point", pick.hasExtra("lat"));
        shadowOf(alarm).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("", text(alarm, R.id.alarm_location));
        pass(100);
        assertFalse(alarm.isFinishing());
        JsonArray none = api("alarm/appAlarmList", "type", "1").getAsJsonArray("alarm_list");
        assertEquals(0, none.size());
    }

    @Test
    public void aPictureTheServerRefusesStopsTheAlarmAndFreesTheButton() throws Exception {
        loginAs("xiaowangge");
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        waitUntil(() -> !text(alarm, R.id.alarm_location).isEmpty());
        addPhoto(alarm, R.id.add_photo);
        // Empties fire.jpg after it was picked, so the upload has zero bytes and the server
        // answers 没有上传文件.
        new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "fire.jpg")).close();
        guardedClick(alarm, R.id.upload_2_system);
        // The button coming back enabled marks the end of the failed send, after which nothing is
        // stored.
        waitUntil(() -> alarm.findViewById(R.id.upload_2_system).isEnabled());
        assertEquals("没有上传文件", ShadowToast.getTextOfLatestToast());
        assertFalse(alarm.isFinishing());
        assertEquals(0, api("alarm/appAlarmList", "type", "1").getAsJsonArray("alarm_list").size());
    }
}
