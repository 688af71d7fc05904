/*
 * Drives the done-records tab of the main screen against seeded server data, using the test base's
 * login, launch, wait and row helpers. Each test logs in as a role, counts the tab pager's pages,
 * and waits for a page's "共完成N个" total line before it taps rows or drawer filters. The drawer
 * helper blanks the total before confirming, so a wait can only pass on the new answer. Every
 * filter round after the first starts with the reset button, so earlier choices never stack with
 * the next one.
 */
package com.grid.client.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.grid.client.R;
import com.grid.client.api.model.SmallCheckInfo;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.fragment.small.FragmentTaskDoneDeviceCheck;
import com.grid.client.ui.fragment.small.FragmentTaskDonePublicityTask;
import com.grid.client.ui.fragment.small.FragmentTaskDoneUnitCheck;
import com.grid.client.ui.task.TaskListFragment;

import org.junit.Test;

import static com.grid.client.home.HomeJobsTest.started;
import static org.junit.Assert.assertEquals;

/** The done-records tab, its pages per role and the drawer's filters. */
public class RecordsJobsTest extends HomeTest {

    /**
     * Reads the page count from the adapter of the ViewPager inside the task-list fragment, so the
     * fragment's view must already exist: callers use it only after launch.
     */
    static int pages(MainActivity main) {
        return ((ViewPager) fragment(main, TaskListFragment.class).getView().findViewById(R.id.mViewPager)).getAdapter().getCount();
    }

    static void waitTotal(View page, int total) {
        // Matches a prefix only, but the 个 after the number keeps a wanted total of 1 from passing
        // on 共完成10个.
        waitUntil(() -> text(page, R.id.total_device_num1).startsWith("共完成" + total + "个"));
    }

    /** Presses the drawer's 确定 and waits for the total of its own answer: the shown total is cleared first, so an earlier one can't pass. */
    static void sure(View page, int total) {
        ((TextView) page.findViewById(R.id.total_device_num1)).setText("");
        page.findViewById(R.id.btn_sure).performClick();
        waitTotal(page, total);
    }

    @Test
    public void recordsTabListsWhatMyGridDidAndOpensTheDetail() {
        MainActivity main = launch(loginAs("xiaowangge"));
        // This login gets three pages, and the done device check, publicity task and unit check
        // each total one; every wait needs its fragment's view to exist.
        assertEquals(3, pages(main));
        waitTotal(fragment(main, FragmentTaskDoneDeviceCheck.class).getView(), 1);
        waitTotal(fragment(main, FragmentTaskDonePublicityTask.class).getView(), 1);
        View checks = fragment(main, FragmentTaskDoneUnitCheck.class).getView();
        waitTotal(checks, 1);
        RecyclerView rows = checks.findViewById(R.id.rv_list1);
        // Tapping the first unit-check row starts the detail screen with the row's record as a
        // serializable data extra, here the seeded check 501.
        row(rows, 0).performClick();
        Intent detail = nextStarted();
        assertEquals("UnitCheckDetailActivity", started(detail));
        assertEquals("501", ((SmallCheckInfo) detail.getSerializableExtra("data")).getId());
    }

    @Test
    public void eachRoleGetsItsPages() {
        // The page count falls as the role narrows, six, five, four, then a single page for the
        // police login, whose title reads 指导任务 and whose tab indicator is hidden.
        assertEquals(6, pages(launch(loginAs("zongdui"))));
        assertEquals(5, pages(launch(loginAs("dawangge"))));
        assertEquals(4, pages(launch(loginAs("zhongwangge"))));
        MainActivity police = launch(loginAs("minjing"));
        assertEquals(1, pages(police));
        View tab = fragment(police, TaskListFragment.class).getView();
        assertEquals("指导任务", text(tab, R.id.type_name));
        assertEquals(View.GONE, tab.findViewById(R.id.moretab_indicator).getVisibility());
    }

    @Test
    public void drawerFiltersByWhoByDeadlineAndByGrid() {
        MainActivity main = launch(loginAs("zhongwangge"));
        View page = fragment(main, FragmentTaskDoneUnitCheck.class).getView();
        waitTotal(page, 1);
        // Both lists are rows of the filter drawer; the positions clicked below pick the choice
        // named in each trailing comment.
        RecyclerView range = page.findViewById(R.id.rlv_range), status = page.findViewById(R.id.rlv_status);

        row(range, 1).performClick();                       // 本级完成: only mine
        // The grid's one done check is not this login's own, so 本级完成 leaves zero and the
        // empty-data layout shows.
        sure(page, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.noData_layout1).getVisibility());

        // Reset clears the last choice first, so overdue and on-time are each tried alone: the one
        // check was on time, giving 0 and then 1.
        page.findViewById(R.id.btn_reset).performClick();
        row(status, 1).performClick();                      // 逾期完成
        sure(page, 0);
        page.findViewById(R.id.btn_reset).performClick();
        row(status, 0).performClick();                      // 按期完成
        sure(page, 1);

        page.findViewById(R.id.btn_reset).performClick();
        ViewGroup container = page.findViewById(R.id.container);
        // The grid tree is added to the container only after the drawer is built, so the test
        // waits for a child before casting it to a RecyclerView.
        waitUntil(() -> container.getChildCount() > 0);
        RecyclerView tree = (RecyclerView) container.getChildAt(0);
        assertEquals("西园二小网格", text(row(tree, 1), R.id.title));
        // Checking 西园二小网格, the second row, leaves no done record; after a reset, checking the
        // first row brings the single record back.
        row(tree, 1).findViewById(R.id.checkbox).performClick();
        sure(page, 0);
        page.findViewById(R.id.btn_reset).performClick();
        row(tree, 0).findViewById(R.id.checkbox).performClick();
        sure(page, 1);
    }
}
