/*
 * Tests the small-check add and verify screens against the seeded pending check 501 of unit 101.
 * verify501 rebuilds that check from the server's type-1 list into a SmallCheckInfo extra, and
 * check501 reads the same record back by unit_id after a verify, so the status, recheck result and
 * stored picture sizes can be compared. The add-screen tests cover a submit refused without a
 * unit, the popup of nearby units with the unit at the fix first, and a record opened read-only.
 */
package com.grid.client.misc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.grid.client.R;
import com.grid.client.api.model.SmallCheckInfo;
import com.grid.client.api.model.UnitCheckDetailBean;
import com.grid.client.ui.smallcheck.SmallCheckAddActivity;
import com.grid.client.ui.smallcheck.SmallCheckVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad-hoc small check (unit picker, read-only record) and the on-site verify of a pending one. */
public class SmallCheckJobsTest extends MiscTest {

    /** Starts the verify screen with the seeded pending check 501 (unit 101) as the server lists it. */
    private static SmallCheckVerifyActivity verify501() {
        // The first pending entry must be 501; the assertion stops the test early if the seed
        // differs.
        JsonObject pending = api("check/appSmallCheckList", "type", "1").getAsJsonArray("small_check_list").get(0).getAsJsonObject();
        assertEquals("501", pending.get("id").getAsString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallCheckVerifyActivity.class)
                .putExtra("data", new Gson().fromJson(pending, SmallCheckInfo.class));
        return Robolectric.buildActivity(SmallCheckVerifyActivity.class, intent).setup().get();
    }

    private static JsonObject check501() {
        return api("check/appSmallCheckList", "unit_id", "101").getAsJsonArray("small_check_list").get(0).getAsJsonObject();
    }

    @Test
    public void verifyWithAPhotoAndAbnormalStatusRechecksThePendingCheck() {
        loginAs("xiaowangge");
        SmallCheckVerifyActivity verify = verify501();
        assertEquals("西园百货商店", text(verify, R.id.unit_name));
        // Abnormal status plus a photo: the server then holds status 2, recheck_result 1 and the
        // ten-byte picture in both sizes.
        click(verify, R.id.status_abnormal);
        addPhoto(verify, R.id.add_photo);
        click(verify, R.id.right_btn);
        waitUntil(verify::isFinishing);
        assertEquals("复核成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        JsonObject c = check501();
        assertEquals(2, c.get("status").getAsInt());
        assertEquals(1, c.get("recheck_result").getAsInt());
        assertEquals(10, stored(c.get("recheck_pic").getAsString()));
        assertEquals(10, stored(c.get("recheck_small_pic").getAsString()));
    }

    @Test
    public void verifyWithoutAPhotoIsRefused() {
        loginAs("xiaowangge");
        SmallCheckVerifyActivity verify = verify501();
        click(verify, R.id.right_btn);
        waitUntil(() -> "至少要上传一个图片".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        // Without a photo the toast refuses and the check stays at status 1.
        assertEquals(1, check501().get("status").getAsInt());
    }

    @Test
    public void newCheckNeedsAUnitPickedAmongTheNearestUnits() {
        loginAs("xiaowangge");
        SmallCheckAddActivity add = Robolectric.buildActivity(SmallCheckAddActivity.class).setup().get();
        // An ad-hoc check has no task section.
        assertEquals(View.GONE, add.findViewById(R.id.task_info).getVisibility());
        guardedClick(add, R.id.submit);
        assertEquals("请选择检查单位", ShadowToast.getTextOfLatestToast());

        click(add, R.id.select_unit_layout);
        // The unit popup appears only after the nearby units load, so the test waits for it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView units = pop.getContentView().findViewById(R.id.data_list);
        assertTrue(units.getAdapter().getCount() > 1);
        shadowOf(units).performItemClick(0);
        pop.getContentView().findViewById(R.id.btn_sure).performClick();
        assertEquals("the unit at the position comes first", "西园宾馆", text(add, R.id.select_unit_value));
    }

    @Test
    public void aRecordOpensReadOnlyWithItsUnitFoundNearby() {
        loginAs("xiaowangge");
        UnitCheckDetailBean record = new UnitCheckDetailBean();
        record.setSunit_id("101");
        record.setMemo("通道堆放杂物");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallCheckAddActivity.class).putExtra("data", record);
        // Only create runs at first, so the progress dialog shown while the unit is looked up can
        // be cancelled before start and resume.
        ActivityController<SmallCheckAddActivity> controller = Robolectric.buildActivity(SmallCheckAddActivity.class, intent).create();
        SmallCheckAddActivity add = controller.get();
        // The spinner shows while the record's unit is picked; the user cancels it with back before the answer.
        assertTrue(add.mProgressDialog.isShowing());
        add.mProgressDialog.cancel();
        controller.start().postCreate(null).resume().visible();
        // The unit name still arrives after the cancel.
        waitUntil(() -> text(add, R.id.select_unit_value).equals("西园百货商店"));
        assertEquals("通道堆放杂物", text(add, R.id.remark));
        assertFalse(add.findViewById(R.id.remark).isEnabled());
        assertEquals(View.GONE, add.findViewById(R.id.bottom_menu).getVisibility());
    }
}
