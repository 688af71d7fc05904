/*
 * Checks the facility form's guards one at a time, then the facility list's drawer filters, both
 * as zhongwangge. The form is launched directly with an empty code extra. Each submit must stop at
 * the next missing field, so the steps follow the order in which the form checks its fields. The
 * list test narrows by status, then by grid, then resets and applies the switch, counting rows
 * after each step.
 */
package com.grid.client.device;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.grid.client.R;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.device.ResourceDeviceActivity;
import com.grid.client.ui.unit.FacilityAddInputActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The facility rules: bound codes, the fields the facility form asks for, the server's refusal, the list's filters. */
public class FacilityRulesTest extends DeviceTest {

    @Test
    public void unitAndFacilityCodesAreRefusedEachFieldIsAskedForAndTheServerRefusesAStationsCode() {
        launch(loginAs("zhongwangge"));
        FacilityAddInputActivity form = launch(new Intent(RuntimeEnvironment.getApplication(), FacilityAddInputActivity.class).putExtra("code", ""));
        // F0001 and U0001 are both refused with 该二维码已经录入. The toast is reset between them so the
        // second wait cannot pass on the first toast, and neither code reaches the field.
        scan(form, R.id.btn_scan, "F0001");
        waitUntil(() -> "该二维码已经录入".equals(toast()));
        ShadowToast.reset();
        scan(form, R.id.btn_scan, "U0001");
        waitUntil(() -> "该二维码已经录入".equals(toast()));
        assertEquals("", text(form, R.id.device_code));
        // A station's code gets past the scan check in this form; it is the server that refuses it
        // at submit.
        scan(form, R.id.btn_scan, "S0001");
        waitUntil(() -> text(form, R.id.device_code).equals("S0001"));

        guardedClick(form, R.id.btn_submit);
        assertEquals("请输入设施名称", toast());
        EditText name = form.findViewById(R.id.tv_device_name);
        // Fifty-one copies of 栓, made from a NUL-filled array, are long enough to draw 设施名称过长.
        name.setText(new String(new char[51]).replace('\0', '栓'));
        guardedClick(form, R.id.btn_submit);
        assertEquals("设施名称过长", toast());
        name.setText("社区消火栓");
        guardedClick(form, R.id.btn_submit);
        assertEquals("请选择图片", toast());
        addPhoto(form, R.id.rlv_photo2);
        guardedClick(form, R.id.btn_submit);
        assertEquals("请选择设施类型", toast());
        click(form, R.id.device_type_layout1);
        popupPick(0);
        guardedClick(form, R.id.btn_submit);
        assertEquals("请选择小网格", toast());
        pickGrid(form, R.id.lly_grid, 0);
        guardedClick(form, R.id.btn_submit);
        assertEquals("请设置位置", toast());
        locate(form, R.id.location2);
        // After the reset, the wait needs both the refusal toast and a re-enabled submit button,
        // so the form has handled the server's answer and stayed open, and nothing named 社区消火栓 was
        // stored.
        ShadowToast.reset();
        guardedClick(form, R.id.btn_submit);
        waitUntil(() -> "该二维码已经录入".equals(toast()) && form.findViewById(R.id.btn_submit).isEnabled());
        assertFalse(form.isFinishing());
        assertEquals(0, envelope("facility/appFacilityList", "search", "社区消火栓").getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void theDrawerFiltersByStatusAndGridAndTheSwitchKeepsOnlyIncompleteOnes() {
        MainActivity main = launch(loginAs("zhongwangge"));
        RecyclerView menu = main.findViewById(R.id.top_menu);
        waitUntil(() -> menu.getChildCount() > 1);
        tap(menu, 1);
        ResourceDeviceActivity list = launch(nextStarted());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(rows) == 2);

        // Status row 0 keeps one of the two facilities, 西园路1号消火栓.
        row(list.findViewById(R.id.rlv_unit_status), 0).performClick();
        click(list, R.id.btn_sure);
        waitUntil(() -> itemCount(rows) == 1);
        assertTrue(allText(row(rows, 0)).contains("西园路1号消火栓"));

        click(list, R.id.btn_reset);
        // The grid tree sits in the drawer container. Ticking its row 1 empties the list and shows
        // noData_layout.
        RecyclerView tree = findFirst(list.findViewById(R.id.container), RecyclerView.class);
        waitUntil(() -> itemCount(tree) == 2);
        row(tree, 1).findViewById(R.id.checkbox).performClick();
        click(list, R.id.btn_sure);
        waitUntil(() -> itemCount(rows) == 0);
        assertEquals("共有0个消防设施", text(list, R.id.total_device_num));
        assertEquals(View.VISIBLE, list.findViewById(R.id.noData_layout).getVisibility());

        // Reset and apply bring both rows back before the switch leaves none.
        click(list, R.id.btn_reset);
        click(list, R.id.btn_sure);
        waitUntil(() -> itemCount(rows) == 2);
        click(list, R.id.btn_show_city);
        waitUntil(() -> itemCount(rows) == 0);
    }
}
