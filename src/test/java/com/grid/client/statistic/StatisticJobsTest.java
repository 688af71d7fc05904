/*
 * Tests the statistics screens reached from the home menu and those started directly, against seed
 * data whose month depends on the day the tests run. openFromHome logs in, waits until every
 * top-menu item is laid out and returns the Intent its tap starts; pickMonth sets the year and
 * month wheels of the picker dialog and presses 确定. Expected counts are worked out with daysAgo
 * and sameMonth, since a check four days old and a task twenty days old may fall in this month or
 * an earlier one. slices, chartOfPage, pageFragment and pie read chart data out of the pager's
 * fragments once they exist, giving empty or null before that so waits can poll them.
 */
package com.grid.client.statistic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.grid.client.R;
import com.grid.client.api.model.HomeMenuItem;
import com.grid.client.testutil.AppTest;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.statistic.NeStasticActivity;
import com.grid.client.ui.statistic.OtherStatisticActivity;
import com.grid.client.ui.statistic.SmallStatisticActivity;
import com.grid.client.ui.statistic.StatisticActivity;
import com.grid.client.ui.statistic.fragment.AllPersonStatisticsFragment;
import com.grid.client.ui.statistic.fragment.OtherStatisticFragment;
import com.grid.client.ui.statistic.fragment.PersonStatisticsFragment;
import com.grid.client.ui.statistic.view.MyPieChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Statistics of a month, from the home menu, and the statistic screens nothing opens yet. */
public class StatisticJobsTest extends AppTest {

    @Test
    public void smallGriderPicksTheMonthOfACheckAndSeesItInThePieAndTable() {
        // The seeded check is four days old; picking its month rather than today's keeps the test
        // right in a month's first days.
        Calendar checked = daysAgo(4);
        SmallStatisticActivity screen = launch(openFromHome("xiaowangge", "统计"));
        pickMonth(screen, R.id.iv_calendar, checked);

        MyPieChart pie = screen.findViewById(R.id.pie_chart);
        waitUntil(() -> slices(pie).containsKey("单位检查"));
        // That month holds one unit check, and the table has two rows.
        assertEquals(1, slices(pie).get("单位检查").intValue());
        RecyclerView table = screen.findViewById(R.id.rlv_data);
        List<?> rows = ((BaseQuickAdapter<?, ?>) table.getAdapter()).getData();
        assertEquals(2, rows.size());
        // The label is the year plus the zero-padded month, so Calendar month index 2 shows as 03.
        assertEquals(String.format("%d年%02d月", checked.get(Calendar.YEAR), checked.get(Calendar.MONTH) + 1),
                ((TextView) screen.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void bigGriderSeesPieAndSubGridBarsOfTheMonthOfADoneTask() {
        Calendar done = daysAgo(20);
        OtherStatisticActivity screen = launch(openFromHome("dawangge", "统计"));
        pickMonth(screen, R.id.iv_calendar1, done);
        // One check is expected in the task's month, plus the four-day-old one when both fall in
        // the same month: on the 25th both do, giving 2; on the 10th the task lies in the month
        // before, giving 1.
        int unitChecks = 1 + (sameMonth(daysAgo(4), done) ? 1 : 0);

        waitUntil(() -> slices(pie(screen)).containsKey("单位检查"));
        assertEquals(unitChecks, slices(pie(screen)).get("单位检查").intValue());
        // The update-time label stays empty after a month is picked.
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_update_time)).getText().toString());

        click(screen, R.id.lly_right_tab);
        // The right tab moves the chart pager to page 1, the sub-grid bars: the first bar is 0 and
        // the second 1.
        BarChart bars = chartOfPage(screen, 1).findViewById(R.id.bar_chart);
        List<? extends Entry> values = bars.getData().getDataSetByIndex(0).getValues();
        assertEquals(2, values.size());
        assertEquals(0f, values.get(0).getY(), 0f);
        assertEquals(1f, values.get(1).getY(), 0f);
    }

    @Test
    public void roleSixOpensTheSmallScreenAndOtherRolesTheOtherWithItsUpdateTime() {
        Intent small = openFromHome("xiaowangge", "统计");
        assertEquals(SmallStatisticActivity.class.getName(), small.getComponent().getClassName());
        Intent other = openFromHome("zongdui", "统计");
        assertEquals(OtherStatisticActivity.class.getName(), other.getComponent().getClassName());
        OtherStatisticActivity screen = launch(other);
        TextView updated = screen.findViewById(R.id.tv_update_time);
        waitUntil(() -> updated.getText().toString().startsWith("更新时间："));
    }

    @Test
    public void aMonthWithoutRecordsShowsTheChartsNoDataState() {
        Calendar empty = Calendar.getInstance();
        // A month with no records, after which both screens clear their chart data and show the
        // no-data text.
        empty.set(2019, Calendar.JANUARY, 1);
        SmallStatisticActivity small = launch(openFromHome("xiaowangge", "统计"));
        MyPieChart pie = small.findViewById(R.id.pie_chart);
        pickMonth(small, R.id.iv_calendar, empty);
        // The date label must change as well, so a chart that was empty before the pick can't pass
        // early.
        waitUntil(() -> pie.getData() == null && ((TextView) small.findViewById(R.id.tv_date)).getText().toString().equals("2019年01月"));
        assertEquals("暂无统计数据", pie.getNoDataText());
        assertEquals("", ((TextView) small.findViewById(R.id.tv_total)).getText().toString());

        OtherStatisticActivity other = launch(openFromHome("dawangge", "统计"));
        pickMonth(other, R.id.iv_calendar1, empty);
        waitUntil(() -> ((TextView) other.findViewById(R.id.tv_date1)).getText().toString().equals("2019年01月")
                && pie(other) != null && pie(other).getData() == null);
        click(other, R.id.lly_right_tab);
        BarChart bars = chartOfPage(other, 1).findViewById(R.id.bar_chart);
        assertNull(bars.getData());
        assertEquals("暂无统计数据", bars.getNoDataText());
    }

    @Test
    public void statisticAndDailyReportScreensWorkWhenStarted() {
        loginAs("zhongwangge");
        StatisticActivity stats = Robolectric.buildActivity(StatisticActivity.class).setup().get();
        TextView unitChecks = stats.findViewById(R.id.unit_check_num);
        waitUntil(() -> !unitChecks.getText().toString().isEmpty());
        // 我的: zhongwangge checked no unit of his grids
        assertEquals("0", unitChecks.getText().toString());
        // 全网格: xiaowangge's check of four days ago, in its month only (not in January for a month 10-12)
        Calendar checked = daysAgo(4), january = daysAgo(4);
        // Only the month moves, so the copy keeps the check's year and equals its month when the
        // check itself fell in January.
        january.set(Calendar.MONTH, Calendar.JANUARY);
        // Clearing the count before each switch makes the next wait see the new answer, not the
        // old one.
        unitChecks.setText("");
        stats.findViewById(R.id.whole_grid).findViewById(R.id.layout).performClick();
        waitUntil(() -> !unitChecks.getText().toString().isEmpty());
        // The whole-grid view starts on the current month, which holds the check only while four
        // days ago is still this month.
        assertEquals(sameMonth(checked, Calendar.getInstance()) ? "1" : "0", unitChecks.getText().toString());
        unitChecks.setText("");
        pickMonth(stats, R.id.right_image_btn, january);
        waitUntil(() -> !unitChecks.getText().toString().isEmpty());
        assertEquals(sameMonth(checked, january) ? "1" : "0", unitChecks.getText().toString());

        // the daily report: the user's own work (none) and the whole grid's (four units collected)
        NeStasticActivity daily = Robolectric.buildActivity(NeStasticActivity.class).setup().get();
        assertEquals("每日简报", ((TextView) daily.findViewById(R.id.type_name)).getText().toString());
        // Both fragments must have drawn their rows before either total is read; unitTotal returns
        // null until then.
        waitUntil(() -> unitTotal(daily, PersonStatisticsFragment.class) != null
                && unitTotal(daily, AllPersonStatisticsFragment.class) != null);
        assertEquals("0", unitTotal(daily, PersonStatisticsFragment.class));
        assertEquals("4", unitTotal(daily, AllPersonStatisticsFragment.class));

        // the monthly page of a role other than 6
        ((ViewPager) daily.findViewById(R.id.mViewPager)).setCurrentItem(1);
        assertEquals("工作月报", ((TextView) daily.findViewById(R.id.type_name)).getText().toString());
        // Waits for the monthly fragment's date label to fill, finding the fragment by type among
        // the manager's fragments.
        waitUntil(() -> {
            for (Fragment f : daily.getSupportFragmentManager().getFragments()) {
                if (f instanceof OtherStatisticFragment && f.getView() != null) {
                    return ((TextView) f.getView().findViewById(R.id.tv_date1)).getText().length() > 0;
                }
            }
            return false;
        });
    }

    /** The first row (units collected in all) of the daily report fragment of exactly this class. */
    static String unitTotal(NeStasticActivity daily, Class<?> kind) {
        // Compares classes with ==, so only a fragment of exactly this class counts, not a
        // subclass.
        for (Fragment f : daily.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == kind && f.getView() != null) {
                ViewGroup rows = f.getView().findViewById(R.id.lly_contain);
                // An empty container returns null so callers keep waiting; the first row must be
                // the units-collected line.
                if (rows.getChildCount() == 0) return null;
                assertEquals("累计采集单位数", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
                return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_count)).getText().toString();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, taps the home top-menu item with this name and returns the intent it starts. */
    public static Intent openFromHome(String login, String menu) {
        MainActivity main = launch(loginAs(login));
        RecyclerView top = main.findViewById(R.id.top_menu);
        // All items are laid out once the child count equals the item count, so tapping position i
        // hits a real view.
        waitUntil(() -> top.getAdapter() != null && top.getChildCount() == itemCount(top));
        List<?> items = ((BaseQuickAdapter<?, ?>) top.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            // Items are matched on their menu name; a name not found fails with it in the message.
            if (((HomeMenuItem) items.get(i)).getMenuName().equals(menu)) {
                tap(top, i);
                return nextStarted();
            }
        }
        throw new AssertionError("no menu " + menu);
    }

    /** Opens the month picker by its icon, turns the year and month wheels and confirms. */
    static void pickMonth(Activity screen, int icon, Calendar month) {
        click(screen, icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        }
        // The first wheel is taken as the year and the second as the month from 1 to 12, hence the
        // +1 on Calendar's zero-based month.
        wheels.get(0).setValue(month.get(Calendar.YEAR));
        wheels.get(1).setValue(month.get(Calendar.MONTH) + 1);
        for (View v : views) {
            // The confirm is found by its text; EditText is skipped so a wheel's editable field
            // never matches.
            if (v instanceof TextView && !(v instanceof android.widget.EditText) && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        waitUntil(() -> true);
    }

    static void collect(View v, List<View> out) {
        // Depth-first, parent before children, so the wheels come in layout order.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The pie's slices: label -> the count the slice carries. */
    static Map<String, Integer> slices(MyPieChart pie) {
        Map<String, Integer> out = new LinkedHashMap<>();
        // An empty map for a missing chart or data lets callers poll with containsKey.
        if (pie == null || pie.getData() == null) return out;
        for (Object e : pie.getData().getDataSetByIndex(0).getValues()) {
            com.github.mikephil.charting.data.PieEntry p = (com.github.mikephil.charting.data.PieEntry) e;
            // The label is the key and each slice's data object, cast to Integer, is its count.
            out.put(p.getLabel(), (Integer) p.getData());
        }
        return out;
    }

    static View chartOfPage(OtherStatisticActivity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.viewpager_chart);
        // The pager must be on the page and the fragment must have a view before it is returned.
        waitUntil(() -> pager.getCurrentItem() == page && pageFragment(screen, page) != null
                && pageFragment(screen, page).getView() != null);
        return pageFragment(screen, page).getView();
    }

    static Fragment pageFragment(OtherStatisticActivity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.viewpager_chart);
        if (pager.getAdapter() == null) return null;
        // Page 0 is the pie fragment and any other page the bar fragment; the first with a view is
        // taken.
        Class<?> kind = page == 0 ? com.grid.client.ui.fragment.PieChartFragment.class
                : com.grid.client.ui.fragment.BarChartFragment.class;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    static MyPieChart pie(OtherStatisticActivity screen) {
        Fragment f = pageFragment(screen, 0);
        // Null while the pie page is not yet created, so waits can poll it.
        return f == null ? null : (MyPieChart) f.getView().findViewById(R.id.pie_chart2);
    }

    static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Counts back across month and year edges, so four days back from the 2nd lands in the
        // month before.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    static boolean sameMonth(Calendar a, Calendar b) {
        // Year and month must both match, so a December and the following January differ.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }
}
