/*
 * Records fire publicity for the small-grid user xiaowangge, either as a task taken from the home
 * publicity card or as a custom task started from the plus menu. After each submit the record is
 * found on the publicity done page of the second pager tab, where it opens read-only with its
 * fields disabled and the map centred. The custom flow asks for a name, then a head count, then a
 * photo, and from outside the grid it must be confirmed in a dialog. A middle-grid user also sees
 * a record made on another grid, and the map opens on the creator's grid.
 */
package com.grid.client.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.grid.client.R;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.fragment.small.FragmentTaskDonePublicityTask;
import com.grid.client.ui.publicity.PublicityTaskAddActivity;
import com.grid.client.view.HomeDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record a fire publicity. */
public class PublicityJobTest extends TaskJobTest {

    @Test
    public void publicityCardTaskIsRecordedLeavesHomeAndOpensReadOnlyFromTheRecords() {
        MainActivity main = launch(loginAs("xiaowangge"));
        HomeDataView card = main.findViewById(R.id.publicity_task_view);
        RecyclerView cardRows = card.findViewById(R.id.data_list);
        waitUntil(() -> itemCount(cardRows) == 1);
        tapRow(cardRows, 0);

        PublicityTaskAddActivity add = launch(nextStarted());
        assertEquals("夏季消防宣传", text(add, R.id.task_name));
        waitUntil(() -> add.getCurLat() != null);
        // The second publicity way is chosen for the card task.
        click(add, R.id.rb_type_publicity_way_2);
        type(add, R.id.publicity_number_of_people, "40");
        type(add, R.id.publicity_material_count, "60");
        type(add, R.id.remark, "社区广场宣讲");
        pickPhoto(add, R.id.add_photo);
        guardedClick(add, R.id.submit);
        // Submitting finishes the form, and the card hides because its only task has been
        // recorded.
        waitUntil(add::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> card.getVisibility() == View.GONE);

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        View donePage = fragment(main, FragmentTaskDonePublicityTask.class).getView();
        RecyclerView records = donePage.findViewById(R.id.rv_list1);
        ((SmartRefreshLayout) donePage.findViewById(R.id.refreshLayout1)).autoRefresh();
        waitUntil(() -> itemCount(records) == 2);
        clickRow(records, 0);

        PublicityTaskAddActivity view = launch(nextStarted());
        // The photo list fills after the screen opens, so the test waits for its single photo
        // before checking the other fields.
        waitUntil(() -> ((RecyclerView) view.findViewById(R.id.add_photo)).getAdapter().getItemCount() == 1);
        assertEquals("宣传任务详情", title(view));
        assertEquals("夏季消防宣传", text(view, R.id.task_name));
        // A record made from a card task keeps the task name, so the custom-name row stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.custom_task_name_layout).getVisibility());
        assertEquals("40", text(view, R.id.publicity_number_of_people));
        assertEquals("60", text(view, R.id.publicity_material_count));
        assertEquals("社区广场宣讲", text(view, R.id.remark));
        // The creator shown is the logged-in user.
        assertEquals("周小网格", text(view, R.id.tv_creator_name));
        assertFalse(view.findViewById(R.id.publicity_number_of_people).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.bottom_menu).getVisibility());
        waitForCentre(view, R.id.my_map_view2, 31.79, 117.175);
    }

    @Test
    public void customPublicityAsksForNameThenPeopleThenPhotoAndOutsideTheGridAsksFirst() {
        MainActivity main = launch(loginAs("xiaowangge"));
        click(main, R.id.add);
        // This user's popup hides the meeting entry.
        assertEquals(View.GONE, popup().findViewById(R.id.meeting).getVisibility());
        popup().findViewById(R.id.publicity).performClick();

        deviceAt(31.83, 117.17);
        PublicityTaskAddActivity add = launch(nextStarted());
        assertEquals("宣传任务", title(add));
        // A custom task has no card task behind it, so the task info block is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.task_info).getVisibility());
        waitUntil(() -> add.getCurLat() != null);
        // Prompts come one per submit in the order name, people, photo; material count and remark
        // are never filled in, yet the submit still goes through.
        guardedClick(add, R.id.submit);
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.custom_task_name, "校园消防宣传");
        guardedClick(add, R.id.submit);
        assertEquals("请输入宣传人数", ShadowToast.getTextOfLatestToast());
        type(add, R.id.publicity_number_of_people, "25");
        guardedClick(add, R.id.submit);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        pickPhoto(add, R.id.add_photo);
        guardedClick(add, R.id.submit);
        // The outside-grid question appears only after every field check passes, because the fix
        // was moved out of the grid before launch.
        AlertDialog outside = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您当前的位置不在网格范围内，是否继续提交？", shadowOf(outside).getMessage().toString());
        // The positive button continues the submit despite the position.
        outside.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(add::isFinishing);

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        View donePage = fragment(main, FragmentTaskDonePublicityTask.class).getView();
        RecyclerView records = donePage.findViewById(R.id.rv_list1);
        ((SmartRefreshLayout) donePage.findViewById(R.id.refreshLayout1)).autoRefresh();
        waitUntil(() -> itemCount(records) == 2);
        View row = records.getLayoutManager().findViewByPosition(0);
        assertEquals("校园消防宣传", ((TextView) row.findViewById(R.id.task_name)).getText().toString());
        // The out-of-grid record is flagged on its row as 轨迹不合理.
        assertEquals("轨迹不合理", ((TextView) row.findViewById(R.id.in_grid)).getText().toString());
    }

    @Test
    public void recordOfAnotherGridOpensReadOnlyOnItsCreatorsGrid() {
        MainActivity main = launch(loginAs("zhongwangge"));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView records = fragment(main, FragmentTaskDonePublicityTask.class).getView().findViewById(R.id.rv_list1);
        // This user's publicity list holds a single record, made on another grid.
        waitUntil(() -> itemCount(records) == 1);
        clickRow(records, 0);

        PublicityTaskAddActivity view = launch(nextStarted());
        assertEquals("西园社区消防宣传", text(view, R.id.custom_task_name));
        // The saved choice is shown checked, and every input, including the radio buttons, is
        // disabled.
        assertTrue(((RadioButton) view.findViewById(R.id.rb_type_publicity_way_1)).isChecked());
        assertFalse(view.findViewById(R.id.rb_type_publicity_way_2).isEnabled());
        assertFalse(view.findViewById(R.id.custom_task_name).isEnabled());
        // The map centres on the creator's grid rather than on the viewer's device fix.
        waitForCentre(view, R.id.my_map_view2, 31.79, 117.175);
        // Pressing back on a read-only record closes it straight away.
        view.onBackPressed();
        assertTrue(view.isFinishing());
    }
}
