/*
 * Drives the guide job end to end through the app's screens, using helpers inherited from
 * TaskJobTest to log in, launch the next started intent, wait for async loads and work popups and
 * pickers. A district user takes the task from the home guide card, picks a grid, answers the six
 * check items, submits, and then opens the new record read-only from the second pager page. The
 * same user also gets the submit-time prompts in a fixed order and can submit without a photo. A
 * police user filters records by a date window and opens a record's attachment.
 */
package com.grid.client.task;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.grid.client.R;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.fragment.FragmentTaskDoneGuide;
import com.grid.client.ui.guide.GuideActivity;
import com.grid.client.view.HomeDataView;
import com.grid.client.view.UnitCheckItemView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Guide a grid. */
public class GuideJobTest extends TaskJobTest {

    /** Answers the guide item at index (0-based) with 是 (1) or 否 (2). */
    static void answer(GuideActivity guide, int index, int value) {
        ViewGroup items = guide.findViewById(R.id.lly_guide_content);
        // Starting at -1 lets the pre-increment give the first check item index 0, so with a
        // header child and then three items, index 2 matches the fourth child.
        int seen = -1;
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            // The && short-circuits, so only UnitCheckItemView children raise the count and other
            // children of the content layout never shift an index.
            if (child instanceof UnitCheckItemView && ++seen == index) {
                // value is looked up as a view id inside the item, so the 1 and 2 callers pass
                // must be ids of the answer controls in the item layout.
                child.findViewById(value).performClick();
                return;
            }
        }
        // Reached when there are fewer than index + 1 check items, for example index 6 when six
        // items exist.
        throw new AssertionError("no item " + index);
    }

    @Test
    public void districtGuidesAGridFromItsGuideCardAndOpensTheRecordReadOnly() {
        MainActivity main = launch(loginAs("dadui"));
        HomeDataView card = main.findViewById(R.id.guide_task_view);
        RecyclerView cardRows = card.findViewById(R.id.data_list);
        // Card rows load asynchronously, so the test waits for exactly one task before reading its
        // text.
        waitUntil(() -> itemCount(cardRows) == 1);
        assertTrue(allText(row(cardRows, 0)).contains("指导西园中网格开展消防检查"));
        tapRow(cardRows, 0);

        GuideActivity guide = launch(nextStarted());
        // Opens the popup listing the grids this user may guide.
        click(guide, R.id.guile_unit_layout);
        ListView grids = popup().findViewById(R.id.data_list);
        assertEquals(6, grids.getAdapter().getCount());
        // Position 1 is chosen and confirmed, and the unit field must then show that grid's name.
        grids.performItemClick(null, 1, 0);
        popup().findViewById(R.id.btn_sure).performClick();
        assertEquals("西园中网格", text(guide, R.id.guide_unit_value));
        // Every item gets 1 except index 4, which gets 2, so the read-only view later reads 是是是是否是
        // with only the fifth answer different.
        for (int i = 0; i < 6; i++) answer(guide, i, i == 4 ? 2 : 1);
        type(guide, R.id.guide_remark, "台账齐全，消防档案待补");
        pickPhoto(guide, R.id.rlv_guide_photo);
        click(guide, R.id.btn_guide_submit);
        waitUntil(guide::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The card hides once its only task has been done.
        waitUntil(() -> card.getVisibility() == View.GONE);

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the pager holds the done-record fragments, and autoRefresh reloads the list so
        // the new record is included.
        View donePage = fragment(main, FragmentTaskDoneGuide.class).getView();
        RecyclerView records = donePage.findViewById(R.id.rv_list1);
        ((SmartRefreshLayout) donePage.findViewById(R.id.refreshLayout1)).autoRefresh();
        waitUntil(() -> itemCount(records) == 3);
        // Of the three records, the one at position 2 is expected to be the record just submitted.
        clickRow(records, 2);

        GuideActivity view = launch(nextStarted());
        waitUntil(() -> "西园中网格".equals(text(view, R.id.guide_unit_value)));
        assertEquals("台账齐全，消防档案待补", text(view, R.id.guide_remark));
        // Read-only mode shows up as a disabled remark, a hidden submit button and the one picked
        // photo.
        assertFalse(view.findViewById(R.id.guide_remark).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.btn_guide_submit).getVisibility());
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.rlv_guide_photo)).getAdapter().getItemCount());
        ViewGroup items = view.findViewById(R.id.lly_guide_content);
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Children without tv_check_result return null and are skipped, so the string gets one
            // character per check item, in layout order.
            View result = items.getChildAt(i).findViewById(R.id.tv_check_result);
            if (result != null) answers.append(((TextView) result).getText());
        }
        assertEquals("是是是是否是", answers.toString());
    }

    @Test
    public void guideAsksForTheGridThenEveryItemAndGoesWithoutPhotos() {
        MainActivity main = launch(loginAs("dadui"));
        RecyclerView cardRows = ((HomeDataView) main.findViewById(R.id.guide_task_view)).findViewById(R.id.data_list);
        waitUntil(() -> itemCount(cardRows) == 1);
        tapRow(cardRows, 0);
        GuideActivity guide = launch(nextStarted());

        // With nothing filled in, the grid choice is asked for first.
        click(guide, R.id.btn_guide_submit);
        assertEquals("请选择被指导单位", ShadowToast.getTextOfLatestToast());
        click(guide, R.id.guile_unit_layout);
        ((ListView) popup().findViewById(R.id.data_list)).performItemClick(null, 0, 0);
        popup().findViewById(R.id.btn_sure).performClick();
        // Only five of the six items are answered, so the next submit asks for the items rather
        // than going through.
        for (int i = 0; i < 5; i++) answer(guide, i, 1);
        click(guide, R.id.btn_guide_submit);
        assertEquals("请完成指导项目选项", ShadowToast.getTextOfLatestToast());
        answer(guide, 5, 2);

        type(guide, R.id.guide_remark, "无照片指导");
        // The counter shows remark length against 300: the five characters of 无照片指导 give 5/300.
        assertEquals("5/300", text(guide, R.id.tv_size));
        // No photo is picked, yet the submit still succeeds.
        click(guide, R.id.btn_guide_submit);
        waitUntil(guide::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policeGuideRecordsFilterByDateAndOpenWithTheirAttachment() throws Exception {
        MainActivity main = launch(loginAs("minjing"));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // For this user, page 1 is titled with the guide task label.
        assertEquals("指导任务", text(main, R.id.type_name));
        View donePage = fragment(main, FragmentTaskDoneGuide.class).getView();
        RecyclerView records = donePage.findViewById(R.id.rv_list1);
        waitUntil(() -> itemCount(records) == 3);

        donePage.findViewById(R.id.scaning).performClick();
        // The window runs from 40 to 20 days before the run date, so the filter stays relative to
        // whenever the test runs and one of the three records is expected to fall inside it.
        LocalDate from = LocalDate.now().minusDays(40), to = LocalDate.now().minusDays(20);
        // The view-taking overload is used because the date fields live in the fragment; the hour
        // and minute of 0 are ignored if the picker has no time part.
        pickTime(main, donePage.findViewById(R.id.et_start_time), from.getYear(), from.getMonthValue(), from.getDayOfMonth(), 0, 0);
        pickTime(main, donePage.findViewById(R.id.et_end_time), to.getYear(), to.getMonthValue(), to.getDayOfMonth(), 0, 0);
        donePage.findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> itemCount(records) == 1);
        clickRow(records, 0);

        GuideActivity view = launch(nextStarted());
        waitUntil(() -> "西园中网格".equals(text(view, R.id.guide_unit_value)));
        assertEquals("工作开展正常", text(view, R.id.guide_remark));
        // For this record the submit button is shown, relabelled to open the attachment instead of
        // submitting.
        assertEquals("查看附件", text(view, R.id.btn_guide_submit));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_guide_submit).getVisibility());
        click(view, R.id.btn_guide_submit);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The toast carries the saved file path after the 文件已经存储到 prefix, so stripping the prefix
        // leaves the path to read.
        String saved = ShadowToast.getTextOfLatestToast().toString().replace("文件已经存储到", "");
        assertTrue(saved.endsWith("指导要求.txt"));
        // The file is read back as UTF-8 and must match the attachment text exactly.
        assertEquals("指导要求：核查网格工作台账。", new String(Files.readAllBytes(Paths.get(saved)), StandardCharsets.UTF_8));
    }
}
