/*
 * Records meetings from the home plus menu, where the meeting entry's label and screen title
 * depend on the logged-in user: a work meeting for zhongwangge and a joint meeting for dawangge.
 * Each saved meeting is then found on the matching done-record page of the second pager tab and
 * opened read-only, with fields disabled, the bottom menu hidden and the map centred. One test
 * walks the required fields one submit at a time and ends on the start-after-end check. Another
 * moves the device fix outside the grid and expects the record to be flagged there without any
 * confirmation dialog.
 */
package com.grid.client.task;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.grid.client.R;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.fragment.middle.FragmentTaskDoneMeetingTask;
import com.grid.client.ui.fragment.middle.FragmentTaskDoneWorkMeetingTask;
import com.grid.client.ui.meeting.MeetingTaskAddActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Record a joint meeting or, for role 5, a work meeting. */
public class MeetingJobTest extends TaskJobTest {

    @Test
    public void middleGridRecordsAWorkMeetingFromThePlusMenuAndOpensItReadOnly() {
        MainActivity main = launch(loginAs("zhongwangge"));
        // The plus button opens a popup whose meeting label names the meeting kind for this user.
        click(main, R.id.add);
        assertEquals("工作例会", ((TextView) popup().findViewById(R.id.meeting_label)).getText().toString());
        popup().findViewById(R.id.meeting).performClick();

        MeetingTaskAddActivity add = launch(nextStarted());
        assertEquals("工作例会", title(add));
        // The form is filled only after the activity holds a latitude from the fix set in
        // TaskJobTest's @Before.
        waitUntil(() -> add.getCurLat() != null);
        type(add, R.id.meeting_et_topic, "冬季防火例会");
        type(add, R.id.meeting_et_address, "西园社区会议室");
        // Months are passed 1-based; pickTime hands 12 - 1 = 11 to DatePicker, and the record
        // later shows 2026-12-01 09:00.
        pickTime(add, R.id.meeting_et_start_time, 2026, 12, 1, 9, 0);
        pickTime(add, R.id.meeting_et_end_time, 2026, 12, 1, 11, 30);
        type(add, R.id.meeting_et_person, "周小网格、吴小网格");
        type(add, R.id.meeting_et_memo, "部署冬季防火检查");
        pickPhoto(add, R.id.add_photo);
        guardedClick(add, R.id.submit);
        waitUntil(add::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        View donePage = fragment(main, FragmentTaskDoneWorkMeetingTask.class).getView();
        RecyclerView records = donePage.findViewById(R.id.rv_list1);
        ((SmartRefreshLayout) donePage.findViewById(R.id.refreshLayout1)).autoRefresh();
        // The refreshed work-meeting list has two rows, and row 0 is expected to be the meeting
        // just saved, since its topic is checked next.
        waitUntil(() -> itemCount(records) == 2);
        clickRow(records, 0);

        MeetingTaskAddActivity view = launch(nextStarted());
        assertEquals("工作例会任务详情", title(view));
        assertEquals("冬季防火例会", text(view, R.id.meeting_et_topic));
        assertEquals("西园社区会议室", text(view, R.id.meeting_et_address));
        assertEquals("2026-12-01 09:00", text(view, R.id.meeting_et_start_time));
        assertEquals("2026-12-01 11:30", text(view, R.id.meeting_et_end_time));
        assertEquals("周小网格、吴小网格", text(view, R.id.meeting_et_person));
        assertEquals("部署冬季防火检查", text(view, R.id.meeting_et_memo));
        // The creator shown is the logged-in user, not anything typed into the form.
        assertEquals("钱中网格", text(view, R.id.tv_creator_name));
        assertFalse(view.findViewById(R.id.meeting_et_topic).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.bottom_menu).getVisibility());
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.add_photo)).getAdapter().getItemCount());
        // The expected centre differs from the device fix of 31.79, 117.17; waitForCentre idles
        // the looper in 100 ms steps until the centre is within 1e-6 of this point.
        waitForCentre(view, R.id.my_map_view2, 31.81, 117.175);
    }

    @Test
    public void meetingFieldsAreRequiredInOrderAndTheStartMayNotFollowTheEnd() {
        MainActivity main = launch(loginAs("zhongwangge"));
        click(main, R.id.add);
        popup().findViewById(R.id.meeting).performClick();
        MeetingTaskAddActivity add = launch(nextStarted());
        waitUntil(() -> add.getCurLat() != null);
        // asked[i] is the prompt expected once fills[0] to fills[i - 1] have run: i = 0 submits an
        // empty form and gets the topic prompt, and i = 6 gets the picture prompt before the photo
        // is picked.
        String[] asked = {"请输入会议主题", "请输入会议地点", "请输入开始时间", "请输入结束时间", "请输入参与人员", "请输入会议纪要", "请选择图片"};
        Runnable[] fills = {
                () -> type(add, R.id.meeting_et_topic, "例会"),
                () -> type(add, R.id.meeting_et_address, "会议室"),
                () -> pickTime(add, R.id.meeting_et_start_time, 2026, 12, 2, 15, 0),
                () -> pickTime(add, R.id.meeting_et_end_time, 2026, 12, 2, 14, 0),
                () -> type(add, R.id.meeting_et_person, "网格员"),
                () -> type(add, R.id.meeting_et_memo, "纪要"),
                () -> pickPhoto(add, R.id.add_photo)};
        for (int i = 0; i < asked.length; i++) {
            guardedClick(add, R.id.submit);
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            fills[i].run();
        }
        guardedClick(add, R.id.submit);
        assertEquals("会议开始时间不能大于会议结束时间", ShadowToast.getTextOfLatestToast());
        // The rejected submit leaves the form open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void bigGridRecordsAJointMeetingOutsideItsGridWithoutBeingAsked() {
        MainActivity main = launch(loginAs("dawangge"));
        click(main, R.id.add);
        // This user's popup hides the publicity entry and offers only the meeting.
        assertEquals(View.GONE, popup().findViewById(R.id.publicity).getVisibility());
        assertEquals("消防联席会议", ((TextView) popup().findViewById(R.id.meeting_label)).getText().toString());
        popup().findViewById(R.id.meeting).performClick();

        // The fix is moved outside the grid before launching, so the new form picks up this
        // position.
        deviceAt(31.86, 117.17);
        MeetingTaskAddActivity add = launch(nextStarted());
        assertEquals("消防联席会议", title(add));
        waitUntil(() -> add.getCurLat() != null);
        type(add, R.id.meeting_et_topic, "街道消防联席会议");
        type(add, R.id.meeting_et_address, "街道办");
        pickTime(add, R.id.meeting_et_start_time, 2026, 12, 3, 9, 0);
        pickTime(add, R.id.meeting_et_end_time, 2026, 12, 3, 10, 0);
        type(add, R.id.meeting_et_person, "各中网格");
        type(add, R.id.meeting_et_memo, "通报隐患");
        pickPhoto(add, R.id.add_photo);
        guardedClick(add, R.id.submit);
        // Unlike publicity, no outside-grid dialog is expected; the form finishes directly.
        waitUntil(add::isFinishing);

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        View joint = fragment(main, FragmentTaskDoneMeetingTask.class).getView();
        View work = fragment(main, FragmentTaskDoneWorkMeetingTask.class).getView();
        RecyclerView records = joint.findViewById(R.id.rv_list1);
        ((SmartRefreshLayout) joint.findViewById(R.id.refreshLayout1)).autoRefresh();
        ((SmartRefreshLayout) work.findViewById(R.id.refreshLayout1)).autoRefresh();
        waitUntil(() -> itemCount(records) == 2);
        assertEquals(1, ((RecyclerView) work.findViewById(R.id.rv_list1)).getAdapter().getItemCount());
        View row = records.getLayoutManager().findViewByPosition(0);
        assertEquals("街道消防联席会议", ((TextView) row.findViewById(R.id.task_name)).getText().toString());
        // The out-of-grid position is flagged on the record's row as 轨迹不合理.
        assertEquals("轨迹不合理", ((TextView) row.findViewById(R.id.in_grid)).getText().toString());
        clickRow(records, 0);
        MeetingTaskAddActivity view = launch(nextStarted());
        assertEquals("消防联席会议任务详情", title(view));
        assertEquals("街道消防联席会议", text(view, R.id.meeting_et_topic));
    }
}
