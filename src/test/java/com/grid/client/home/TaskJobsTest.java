/*
 * Covers the task lists behind the home cards and the reject flow for a collection task, adding
 * server rows as JSON strings before login. The task and danger builders write their time fields
 * as @now or @date offsets rather than fixed times. Each test reaches a screen by tapping a card
 * or a more link, takes the started Intent from the test base, launches it by hand and checks its
 * extras. The reject test then reads the server's task list back to confirm the task left the
 * card.
 */
package com.grid.client.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.grid.client.R;
import com.grid.client.api.model.SmallCheckInfo;
import com.grid.client.api.response.ScanResp;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.task.RejectTaskActivity;
import com.grid.client.ui.task.TodoNormalTaskListActivity;
import com.grid.client.ui.task.TodoSmallCheckTaskListActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.grid.client.home.HomeJobsTest.home;
import static com.grid.client.home.HomeJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task lists behind the home cards, and rejecting a collection task. */
public class TaskJobsTest extends HomeTest {

    /**
     * Builds a tasks row of type 2 in grid 7, still open (finish_status 0), due twenty days on,
     * with its memo equal to its name and its id written as a JSON string.
     */
    static String task(int id, String name) {
        return "{\"id\":\"" + id + "\",\"task_type_id\":2,\"task_name\":\"" + name + "\",\"grid_id\":\"7\",\"user_id\":\"\",\"target_id\":\"\","
                + "\"code\":\"\",\"remark\":\"\",\"memo\":\"" + name + "\",\"deadline_time\":\"@now+20d\",\"create_at\":\"@now-1d\","
                + "\"create_user_id\":\"15\",\"finish_status\":0}";
    }

    /**
     * Builds a unit_checks row for unit 102 in grid 7 with status 1, patrol result 2, one fault
     * and a rectify deadline five days ahead.
     */
    static String danger(int id) {
        return "{\"id\":\"" + id + "\",\"sunit_id\":\"102\",\"grid_id\":\"7\",\"task_id\":\"\",\"orginal_id\":\"\",\"partol_content\":\"[]\","
                + "\"patrol_result\":2,\"fault_count\":1,\"rectify_deadline\":\"@date+5d\",\"lat\":\"31.795\",\"lng\":\"117.18\",\"pic\":\"\","
                + "\"small_pic\":\"\",\"memo\":\"\",\"rational\":0,\"status\":1,\"create_user_id\":\"16\",\"created_at\":\"@now-1d\","
                + "\"updated_at\":\"@now-1d\",\"is_delete\":0}";
    }

    @Test
    public void moreOnACardPagesThroughAllTasksOfItsType() {
        String[] tasks = new String[20];
        // Twenty publicity tasks, ids 1500 to 1519, join what is seeded already.
        for (int i = 0; i < tasks.length; i++) tasks[i] = task(1500 + i, "社区宣传" + i);
        seedWith("tasks", tasks);
        View home = home(launch(loginAs("xiaowangge")));
        View card = home.findViewById(R.id.publicity_task_view);
        // The home card shows just five of them, while the unit-check card keeps its more link
        // hidden.
        assertEquals(5, ((RecyclerView) card.findViewById(R.id.data_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.unit_check_task_view).findViewById(R.id.more).getVisibility());
        card.findViewById(R.id.more).performClick();
        Intent more = nextStarted();
        // The more link hands the task type, 2, to the list screen.
        assertEquals(2, more.getIntExtra("type", 0));

        TodoNormalTaskListActivity list = launch(more);
        assertTrue(allText(list.findViewById(R.id.top_bar)).contains("消防宣传任务"));
        RecyclerView rows = list.findViewById(R.id.data_list);
        // Twenty rows fill the first page; scrolling far past the end loads the next one, and 21
        // is the twenty added plus the one seeded before.
        waitUntil(() -> itemCount(rows) == 20);
        NestedScrollView scroll = findFirst(list.findViewById(R.id.refreshLayout1), NestedScrollView.class);
        scroll.scrollTo(0, 100000);
        waitUntil(() -> itemCount(rows) == 21);

        // The first row is the seeded task 402, handed on to the publicity add screen as its
        // taskInfo extra.
        tap(rows, 0);
        Intent publicity = nextStarted();
        assertEquals("PublicityTaskAddActivity", started(publicity));
        assertEquals("402", ((ScanResp.DataBean.TaskBean) publicity.getSerializableExtra("taskInfo")).getId());
    }

    @Test
    public void pendingHiddenDangersListCountsThemAndOpensTheRecheck() {
        // Four pending hidden dangers join the one already seeded, so the list totals five and
        // 1604 sits at the top.
        seedWith("unit_checks", danger(1601), danger(1602), danger(1603), danger(1604));
        View home = home(launch(loginAs("xiaowangge")));
        View card = home.findViewById(R.id.small_check_view);
        assertEquals("待处理隐患", text(card, R.id.title));
        card.findViewById(R.id.more).performClick();
        TodoSmallCheckTaskListActivity list = launch(nextStarted());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(rows) == 5);
        assertEquals("共有5个待办隐患处理任务", text(list.getWindow().getDecorView(), R.id.total_device_num));
        row(rows, 0).performClick();
        Intent pre = nextStarted();
        assertEquals("UnitSmallCheckPreActivity", started(pre));
        assertEquals("1604", ((SmallCheckInfo) pre.getSerializableExtra("data")).getId());
    }

    /**
     * Taps the card's first task, answers the dialog with its left button and launches the screen
     * that starts, which the caller treats as the reject screen.
     */
    static RejectTaskActivity rejectFromCard(View home, int cardId) {
        tap(home.findViewById(cardId).findViewById(R.id.data_list), 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(com.gsgrid.client.R.id.left_btn).performClick();
        return launch(nextStarted());
    }

    @Test
    public void rejectingAUnitCollectionTaskTakesItOffTheHomeCard() throws Exception {
        // Permissions and a picture on the device let addPhoto pick a file for the reason's photo.
        grantAll();
        pictureOnDevice("all-done.jpg", "all units collected".getBytes(StandardCharsets.UTF_8));
        MainActivity main = launch(loginAs("xiaowangge"));
        View home = home(main);
        RejectTaskActivity reject = rejectFromCard(home, R.id.unit_input_view);
        // The collection card's first task is 403, passed on as the task_id extra.
        assertEquals("403", reject.getIntent().getStringExtra("task_id"));

        click(reject, R.id.lly_liyou);
        View reasons = lastWindow();
        ListView options = findFirst(reasons, ListView.class);
        // The reason picker offers two reasons; the first is chosen and confirmed before the
        // remark and photo are added.
        assertEquals(2, options.getAdapter().getCount());
        shadowOf(options).performItemClick(0);
        reasons.findViewById(R.id.btn_sure).performClick();
        type(reject, R.id.liyou_remark, "网格内单位已全部采集");
        addPhoto(reject, R.id.add_liyou_photo);
        // Lets the photo pick finish before the submit.
        pass(1000);
        reject.findViewById(R.id.liyou_submit).performClick();
        // each upload step shows the spinner and the finished screen leaves it open: its endless animation would
        // keep the host's looper from ever idling, so it is closed as it comes
        long end = System.nanoTime() + 10_000_000_000L;
        // Runs main-looper tasks one at a time until the screen finishes and no spinner is open,
        // sleeping briefly when the queue is empty so background uploads can post their results.
        while (!reject.isFinishing() || reject.mProgressDialog.isShowing()) {
            if (reject.mProgressDialog.isShowing()) reject.mProgressDialog.dismiss();
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            assertTrue(System.nanoTime() < end);
        }

        // Type 3's his_total is zero once the task is rejected, and the card's parent is then
        // hidden.
        assertEquals(0, api("home/appTaskList", "task_type", "3").get("his_total").getAsInt());
        waitUntil(() -> ((View) home.findViewById(R.id.unit_input_view).getParent()).getVisibility() == View.GONE);
    }
}
