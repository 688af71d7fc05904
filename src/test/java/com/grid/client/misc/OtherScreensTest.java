/*
 * Starts three screens directly with Robolectric and checks what they show. Smoke-check buttons
 * open real or false alarm feedback, the done-task pager's first page shows the server's total and
 * switches page by the chosen type, and the test screen toasts only while coarse location is
 * granted.
 */
package com.grid.client.misc;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.grid.client.R;
import com.grid.client.ui.AlarmFeedbackActivity;
import com.grid.client.ui.SmokeCheckActivity;
import com.grid.client.ui.TestActivity;
import com.grid.client.ui.task.TaskListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Smoke-alarm feedback; the done-task pager and the permission test screen, started as they are. */
public class OtherScreensTest extends MiscTest {

    /**
     * The title lives inside the header include, so it is looked up there.
     */
    private static String title(AlarmFeedbackActivity feedback) {
        return ((TextView) feedback.findViewById(R.id.header).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void smokeAlarmOpensRealOrFalseAlarmFeedback() {
        loginAs("xiaowangge");
        SmokeCheckActivity smoke = Robolectric.buildActivity(SmokeCheckActivity.class).setup().get();
        click(smoke, R.id.btn_real);
        Intent real = nextStarted();
        // The real button sets isReal to true; the false one leads to a screen without the phone
        // row.
        assertEquals(true, real.getBooleanExtra("isReal", false));
        AlarmFeedbackActivity realFeedback = launch(real);
        assertEquals("真警", title(realFeedback));
        assertEquals(View.VISIBLE, realFeedback.findViewById(R.id.lly_phone).getVisibility());

        click(smoke, R.id.btn_virtual);
        AlarmFeedbackActivity falseFeedback = launch(nextStarted());
        assertEquals("虚警", title(falseFeedback));
        assertEquals(View.GONE, falseFeedback.findViewById(R.id.lly_phone).getVisibility());
        addPhoto(falseFeedback, R.id.rlv_photo);
        assertEquals("the photo and the add tile", 2,
                ((RecyclerView) falseFeedback.findViewById(R.id.rlv_photo)).getAdapter().getItemCount());
    }

    @Test
    public void doneTaskPagerShowsTheServersTotalAndSwitchesPageByType() {
        loginAs("xiaowangge");
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        ViewPager pager = tasks.findViewById(R.id.mViewPager);
        assertEquals("单位检查", ((TextView) tasks.findViewById(R.id.type_name)).getText().toString());
        // The expected total comes from the same type-2 server list the page loads, so the check
        // holds whatever is seeded.
        int total = api("check/appSmallCheckList", "type", "2").get("total").getAsInt();
        Fragment first = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        waitUntil(() -> ((TextView) first.getView().findViewById(R.id.total_device_num1)).getText().toString()
                .equals("共完成" + total + "个任务"));

        click(tasks, R.id.select_res_type);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // For this login the type popup hides its fourth choice; picking publicity renames the
        // title and moves the pager to page 2.
        assertEquals("role 6 has no fourth choice", View.INVISIBLE, pop.getContentView().findViewById(R.id.select_meeting).getVisibility());
        pop.getContentView().findViewById(R.id.select_publicity_task).performClick();
        assertEquals("消防宣传", ((TextView) tasks.findViewById(R.id.type_name)).getText().toString());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void testScreenToastsOnlyWhenLocationIsGranted() {
        TestActivity granted = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("定位开启", ShadowToast.getTextOfLatestToast());
        granted.finish();
        // Toasts are cleared between launches so a stale 定位开启 can't spoil the null check.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(TestActivity.class).setup();
        // Gives the denied screen time to toast, if it were going to.
        pass(100);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
