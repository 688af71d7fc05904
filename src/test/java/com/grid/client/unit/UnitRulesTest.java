/*
 * Checks the rules the unit screens enforce, using the same launch-and-wait steps as UnitJobsTest.
 * The add form refuses each submit with a toast for the first missing or wrong field, in a fixed
 * order, and asks before storing a unit placed outside the user's grid. The list's risk tile,
 * filter drawer and grid tree narrow the rows. A code already in use is refused both from the home
 * card and from the form's rescan. The search, the type picker and the back press each have their
 * own guard.
 */
package com.grid.client.unit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.grid.client.R;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.unit.ResourceUnitActivity;
import com.grid.client.ui.unit.UnitAddInputActivity;
import com.grid.client.ui.unit.UnitDetailActivity;
import com.grid.client.ui.unit.UnitSearchActivity;
import com.grid.client.ui.unit.UnitTypeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the unit jobs rest on: required fields, the in-grid check, the list filters, the scan entry. */
public class UnitRulesTest extends UnitAppTest {

    /**
     * Submits once and asserts that the form answered with exactly this toast and stayed open,
     * meaning the submit was refused.
     */
    private static void refused(UnitAddInputActivity form, String toast) {
        submit(form);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aNewUnitIsRefusedFieldByFieldAndOutsideItsGridAsksFirst() {
        // This test expects the position to lie outside the user's grid, as the dialog after the
        // last refusal confirms.
        deviceAt(31.83, 117.17);
        pictureOnDevice("a.jpg");
        loginAs("xiaowangge");
        UnitAddInputActivity add = launch(new Intent(RuntimeEnvironment.getApplication(), UnitAddInputActivity.class));
        // Each refusal is followed by filling only the field it names. The sequence therefore pins
        // the order of the checks: type, photo, name, name length, building type, location, area,
        // fire safety person, contact, phone number.
        refused(add, "请选择单位类型");
        pickType(add, "人员密集场所", "商场市场");
        refused(add, "请选择图片");
        row(add.findViewById(R.id.rlv_photo1), 0).performClick();
        pickFirstPhoto(add, nextStarted());
        refused(add, "请输入单位名称");
        // The name is 51 characters, five runs of ten plus one, and is refused as too long. The
        // limit therefore lies below 51.
        type(add, R.id.unit_name1, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        refused(add, "单位名称过长");
        type(add, R.id.unit_name1, "西园新店");
        refused(add, "请选择建筑类型");
        pickInSheet(add, R.id.build_type_layout, "住宅");
        refused(add, "请设置位置");

        locate(add, "31.83");

        refused(add, "请输入面积");
        type(add, R.id.area_num1, "50");
        type(add, R.id.floor_num1, "1");
        type(add, R.id.use_floor1, "1");
        refused(add, "请输入消防安全责任人");
        type(add, R.id.tv_man2, "王");
        type(add, R.id.tv_man2_tel, "13700000077");
        type(add, R.id.tv_man3, "王");
        type(add, R.id.tv_man3_tel, "13700000077");
        refused(add, "请输入联系人");
        type(add, R.id.tv_man1, "王");
        // A 7-digit number is refused as an invalid phone number. The 11-digit one that follows
        // passes, since the next submit reaches the grid dialog.
        type(add, R.id.tv_man1_tel, "1370000");
        refused(add, "请输入正确的负责人手机号码");
        type(add, R.id.tv_man1_tel, "13700000077");

        // With every field valid, the out-of-grid position makes the submit ask first. The
        // negative button must leave the form open, and the positive one stores the unit.
        submit(add);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您当前的位置不在网格范围内，是否继续提交？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(add.isFinishing());
        submit(add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(add::isFinishing);

        ResourceUnitActivity list = launch(new Intent(add, ResourceUnitActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(rows) == 4);
        row(rows, "西园新店").performClick();
        UnitDetailActivity detail = launch(nextStarted());
        waitUntil(() -> detail.getUnitDetailBean() != null);
        // getRational() of 1 is what the stored unit holds for the out-of-grid placement, as the
        // assertion message states. Its grid is still the user's own small grid.
        assertEquals("stored as outside its grid", 1, detail.getUnitDetailBean().getRational());
        assertEquals("西园一小网格", detail.getUnitDetailBean().getGrid_info().getGrid_name());
    }

    @Test
    public void aRiskTileAndTheDrawerNarrowTheList() {
        MainActivity main = launch(loginAs("xiaowangge"));
        // The middle tile must count 1 unit. Tapping it opens the list narrowed to that unit, the
        // one the jobs test shows as '中风险'.
        waitUntil(() -> "1".equals(text(main, R.id.tv_mid_unit)));
        main.findViewById(R.id.lly_mid).performClick();
        ResourceUnitActivity list = launch(nextStarted());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> "共有1家单位".equals(text(list, R.id.total_device_num)));
        assertTrue(allText(rows).contains("西园百货商店"));

        // btn_show_city turns on the incomplete-only filter, which leaves only '西园五金店' in the
        // search test. Combined with the risk filter here, nothing matches and noData_layout
        // shows.
        click(list, R.id.btn_show_city);
        waitUntil(() -> "共有0家单位".equals(text(list, R.id.total_device_num)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.noData_layout).getVisibility());
        // Reset and confirm drop the risk filter but not the incomplete one. The single remaining
        // row is the incomplete unit, not all 3 units.
        click(list, R.id.btn_reset);
        click(list, R.id.btn_sure);
        waitUntil(() -> "共有1家单位".equals(text(list, R.id.total_device_num)));
        assertTrue(allText(rows).contains("西园五金店"));
    }

    @Test
    public void theDrawersGridTreeKeepsTheCheckedLeafGrids() {
        loginAs("dadui");
        ResourceUnitActivity list = launch(new Intent(RuntimeEnvironment.getApplication(), ResourceUnitActivity.class));
        // This login sees 5 units. The drawer builds its grid tree as the only child of container.
        waitUntil(() -> "共有5家单位".equals(text(list, R.id.total_device_num)));
        ViewGroup container = list.findViewById(R.id.container);
        waitUntil(() -> container.getChildCount() == 1);
        RecyclerView tree = (RecyclerView) container.getChildAt(0);
        // Tapping a row expands it, and the tree must then hold 3 rows.
        row(tree, "稻香楼大网格").performClick();
        waitUntil(() -> itemCount(tree) == 3);
        // Ticking one middle grid and confirming narrows the 5 units to the single unit in that
        // grid.
        row(tree, "东园中网格").findViewById(R.id.checkbox).performClick();
        click(list, R.id.btn_sure);
        waitUntil(() -> "共有1家单位".equals(text(list, R.id.total_device_num)));
        assertTrue(allText(list.findViewById(R.id.rv_list)).contains("东园机械厂"));
    }

    @Test
    public void aCollectionTaskRefusesACodeAlreadyInUse() {
        // U0001 already belongs to a unit, as the rescan test shows by naming it. The home card
        // must only toast and not open the add form.
        collectFromTheHomeCard("U0001");
        waitUntil(() -> "该二维码已经录入".equals(ShadowToast.getTextOfLatestToast()));
        // Drains every activity started so far and fails if any of them is the add form.
        // getNextStartedActivity removes each intent it returns and gives null once none is left.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.toString(), UnitAddInputActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void theFormsRescanRefusesACodeInUseAndStartsOverWithAFreeOne() {
        // U0099 is free, so the form opens. Inside it, the rescan then tries a used code and a
        // free one.
        collectFromTheHomeCard("U0099");
        UnitAddInputActivity add = launch(nextStarted());

        rescan(add, "U0001");
        // The form's own progress dialog can also be the latest dialog. The wait therefore skips
        // it and holds out for the dialog that names the unit owning U0001.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != add.mProgressDialog);
        assertEquals("该二维码已被“西园百货商店”使用，不能提交",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(add.isFinishing());

        // A free code makes the form finish and start a fresh form for that code, carrying the
        // same task name.
        rescan(add, "U0098");
        waitUntil(add::isFinishing);
        UnitAddInputActivity again = launch(nextStarted());
        assertEquals("采集新开业单位", text(again, R.id.tv_task_name1));
        assertEquals("U0098", text(again, R.id.unit_code));
    }

    /** Rescans in the form; the form's spinner stays open after the answer (as coded), so the user cancels it. */
    private static void rescan(UnitAddInputActivity form, String code) {
        click(form, R.id.btn_scan1);
        Intent started = nextStarted();
        Activity scanner = scanned(started, code);
        // The scanner's result code and intent are delivered to the form as the answer to the
        // intent it started, so onActivityResult receives the scanned code.
        shadowOf(form).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        form.mProgressDialog.cancel();
    }

    @Test
    public void theSearchNeedsTextAndKeepsTheIncompleteFilter() {
        loginAs("xiaowangge");
        ResourceUnitActivity list = launch(new Intent(RuntimeEnvironment.getApplication(), ResourceUnitActivity.class));
        waitUntil(() -> "共有3家单位".equals(text(list, R.id.total_device_num)));
        // The incomplete filter leaves 1 of the 3 units. The search screen must receive it as the
        // extra is_completed = "0".
        click(list, R.id.btn_show_city);
        waitUntil(() -> "共有1家单位".equals(text(list, R.id.total_device_num)));
        list.findViewById(R.id.right_image).performClick();
        Intent started = nextStarted();
        assertEquals("0", started.getStringExtra("is_completed"));
        UnitSearchActivity search = launch(started);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入名称或地址", ShadowToast.getTextOfLatestToast());
        // '西园' would match more than one unit, but with the filter carried over only the
        // incomplete one is found.
        type(search, R.id.et_search, "西园");
        click(search, R.id.btn_sure);
        RecyclerView rows = search.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(rows) == 1);
        assertTrue(allText(rows).contains("西园五金店"));
        // Confirming with an empty box closes the search screen instead of searching.
        type(search, R.id.et_search, "");
        click(search, R.id.btn_sure);
        assertTrue(search.isFinishing());
    }

    @Test
    public void theTypePickerOffersTheTypesPickedBefore() {
        loginAs("xiaowangge");
        UnitAddInputActivity add = launch(new Intent(RuntimeEnvironment.getApplication(), UnitAddInputActivity.class));
        // Picking a type once puts it in the picker's history. The first of the picker's 3 rows
        // then holds a nested list with one entry.
        pickType(add, "一般单位", "生产加工");
        click(add, R.id.unit_type_layout1);
        Intent started = nextStarted();
        UnitTypeActivity types = launch(started);
        RecyclerView rows = types.findViewById(R.id.unit_type_list);
        waitUntil(() -> itemCount(rows) == 3);
        RecyclerView history = row(rows, 0).findViewById(R.id.history);
        assertEquals(1, itemCount(history));
        // Tapping that history entry returns the same type, which the form shows as 'group-type'.
        tap(history, 0);
        returnResult(add, started, types);
        assertEquals("一般单位-生产加工", text(add, R.id.unit_type_value1));
    }

    @Test
    public void leavingTheFormAsksFirst() {
        loginAs("xiaowangge");
        UnitAddInputActivity add = launch(new Intent(RuntimeEnvironment.getApplication(), UnitAddInputActivity.class));
        // Back asks before leaving because the filled content is not saved. The negative button
        // keeps the form, and the positive one finishes it.
        add.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出吗？已填写的内容将不会保存", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(add.isFinishing());
        add.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(add.isFinishing());
    }
}
