/*
 * Drives the facility screens end to end as grid workers: the home counters and task list, then
 * the list, search, detail, add and edit form and delete, and finally reads back what the server
 * kept through the facility list endpoint. Each test logs in and launches a screen, then takes
 * every next screen from nextStarted and launches it by hand. Because of this, earlier screens
 * stay open and can be tapped again or handed results with returnTo. The device sits where
 * DeviceTest puts it, and the form's out-of-grid check at submit measures the picked grid against
 * that position.
 */
package com.grid.client.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.grid.client.R;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.device.DeviceCheckDetailActivity;
import com.grid.client.ui.device.DeviceCheckHistoryActivity;
import com.grid.client.ui.device.DeviceSearchActivity;
import com.grid.client.ui.device.FacilityDeviceDetailActivity;
import com.grid.client.ui.device.ResourceDeviceActivity;
import com.grid.client.ui.unit.FacilityAddInputActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse, search, view, add, edit and delete public fire facilities. */
public class FacilityJobsTest extends DeviceTest {

    @Test
    public void browseTheFaultyFacilitiesSearchOneAndViewItsChecks() {
        MainActivity main = launch(loginAs("xiaowangge"));
        // The home counter of faulty facilities must read 1 before its row is tapped.
        waitUntil(() -> text(main, R.id.tv_abnormal).equals("1"));
        click(main, R.id.lly_abnormal_device);
        Intent listIntent = nextStarted();
        // Level 1 is what the home row passes to the list, which then holds only 西园广场消防水鹤, marked
        // 异常.
        assertEquals(1, listIntent.getIntExtra("level", -1));
        ResourceDeviceActivity list = launch(listIntent);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(rows) == 1);
        assertEquals("共有1个消防设施", text(list, R.id.total_device_num));
        String first = allText(row(rows, 0));
        assertTrue(first, first.contains("西园广场消防水鹤") && first.contains("异常"));

        // The search screen hangs off the list's right image, and 消火栓 matches one facility that is
        // not the faulty one.
        click(list, R.id.right_image);
        DeviceSearchActivity search = launch(nextStarted());
        ((EditText) search.findViewById(R.id.et_search)).setText("消火栓");
        click(search, R.id.btn_sure);
        RecyclerView found = search.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(found) == 1);
        assertTrue(allText(row(found, 0)).contains("西园路1号消火栓"));

        row(found, 0).performClick();
        FacilityDeviceDetailActivity detail = launch(nextStarted());
        waitUntil(() -> text(detail, R.id.device_name).equals("西园路1号消火栓"));
        assertEquals("正常", text(detail, R.id.status));
        assertEquals("西园路1号门前", text(detail, R.id.address));
        assertTrue(allText(detail.findViewById(R.id.unit_info)).contains("室外消火栓"));

        // The list launched earlier is still open, so its one row can be tapped again after the
        // search detail. On its own detail that facility reads 故障, although the list row said 异常.
        row(rows, 0).performClick();
        FacilityDeviceDetailActivity faulty = launch(nextStarted());
        waitUntil(() -> text(faulty, R.id.status).equals("故障"));
        // detect_record opens the check history, whose single record names the facility and
        // carries its remark.
        click(faulty, R.id.detect_record);
        DeviceCheckHistoryActivity history = launch(nextStarted());
        RecyclerView checks = history.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(checks) == 1);
        assertEquals("共有1个检查记录", text(history, R.id.total_device_num));
        row(checks, 0).performClick();
        DeviceCheckDetailActivity check = launch(nextStarted());
        assertEquals("西园广场消防水鹤", text(check, R.id.tv_device_name1));
        assertEquals("出水口漏水", text(check, R.id.edt_device_remark));
    }

    @Test
    public void collectATaskedFacilityFromAHomeScanAndTheTaskLeavesHome() {
        // xiaowangge's home shows the collect task 采集新增消火栓 before anything is scanned, and the
        // same view must be gone once the facility is stored.
        MainActivity main = launch(loginAs("xiaowangge"));
        View tasks = main.findViewById(R.id.facility_input_view);
        waitUntil(() -> allText(tasks).contains("采集新增消火栓"));
        click(main, R.id.add);
        popupClick(R.id.scan);
        // The scan started from the home add popup is answered with F0099, and the app then asks
        // which kind to add; mid_btn picks the facility form.
        scan(main, nextStarted(), "F0099");
        dialogWith(R.id.mid_btn);
        dialogClick(R.id.mid_btn);

        // Started from the task, the form opens with the task name, the scanned code and the grid
        // 西园一小网格 already filled.
        FacilityAddInputActivity form = launch(nextStarted());
        assertEquals("采集新增消火栓", text(form, R.id.tv_task_name));
        assertEquals("F0099", text(form, R.id.device_code));
        assertEquals("西园一小网格", text(form, R.id.tv_grid1));
        ((EditText) form.findViewById(R.id.tv_device_name)).setText("西园路新消火栓");
        click(form, R.id.device_type_layout1);
        // The type picker is a popup window, and waiting for it keeps popupPick from reading an
        // older or missing one.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        popupPick(0);
        locate(form, R.id.location2);
        addPhoto(form, R.id.rlv_photo2);
        guardedClick(form, R.id.btn_submit);
        await(form::isFinishing);

        // The stored facility is read back by its code. Type row 0 became facility_type_id 1 and
        // the grid became 7. rational is 0 because the device stands inside that grid. The first
        // picture id holds the 10 bytes of "site photo".
        JsonObject stored = envelope("facility/appFacilityList", "search", "F0099").getAsJsonObject("data")
                .getAsJsonArray("facility_list").get(0).getAsJsonObject();
        assertEquals("西园路新消火栓", stored.get("name").getAsString());
        assertEquals(1, stored.get("facility_type_id").getAsInt());
        assertEquals("7", stored.get("grid_id").getAsString());
        assertEquals(0, stored.get("rational").getAsInt());
        assertEquals("site photo".length(), storedSize(stored.get("pic").getAsString().split(",")[0]));
        waitUntil(() -> tasks.getVisibility() == View.GONE);
    }

    @Test
    public void addWithAScannedCodeAndAPickedGridThenEditAndDeleteFromTheDetail() {
        // zhongwangge adds without a task: fetch in the add popup, then mid_btn for the facility
        // form, which opens with no code.
        MainActivity main = launch(loginAs("zhongwangge"));
        click(main, R.id.add);
        popupClick(R.id.fetch);
        dialogClick(R.id.mid_btn);
        FacilityAddInputActivity form = launch(nextStarted());
        assertEquals("", text(form, R.id.device_code));
        scan(form, R.id.btn_scan, "F0100");
        waitUntil(() -> text(form, R.id.device_code).equals("F0100"));
        // Grid row 1 is 西园二小网格, and type row 2 shows up as 消防水池 on the detail later.
        pickGrid(form, R.id.lly_grid, 1);
        assertEquals("西园二小网格", text(form, R.id.tv_grid1));
        ((EditText) form.findViewById(R.id.tv_device_name)).setText("二小网格消防水池");
        click(form, R.id.device_type_layout1);
        popupPick(2);
        locate(form, R.id.location2);
        addPhoto(form, R.id.rlv_photo2);
        guardedClick(form, R.id.btn_submit);
        // the device stands in 西园一小网格, outside the picked grid: the form asks, and going on marks it irrational
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(allText(ask.getWindow().getDecorView()).contains("不在网格范围内"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(form::isFinishing);
        JsonObject stored = envelope("facility/appFacilityList", "search", "F0100").getAsJsonObject("data")
                .getAsJsonArray("facility_list").get(0).getAsJsonObject();
        // The picked grid is what gets stored: grid_id 8 for 西园二小网格, with rational 1 recording the
        // confirmed mismatch.
        assertEquals("8", stored.get("grid_id").getAsString());
        assertEquals(1, stored.get("rational").getAsInt());

        // Tab 1 of the home top menu opens the facility list, which now has three rows with the
        // new one first.
        RecyclerView menu = main.findViewById(R.id.top_menu);
        waitUntil(() -> menu.getChildCount() > 1);
        tap(menu, 1);
        ResourceDeviceActivity list = launch(nextStarted());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(rows) == 3);
        assertTrue(allText(row(rows, 0)).contains("二小网格消防水池"));

        row(rows, 0).performClick();
        Intent detailIntent = nextStarted();
        FacilityDeviceDetailActivity detail = launch(detailIntent);
        waitUntil(() -> text(detail, R.id.device_name).equals("二小网格消防水池"));
        assertTrue(allText(detail.findViewById(R.id.unit_info)).contains("消防水池"));
        // right_layout opens a popup whose edit item starts the same form in edit mode, titled
        // 编辑消防设施信息 and keeping the code F0100.
        click(detail, R.id.right_layout);
        popupClick(R.id.edit);
        Intent editIntent = nextStarted();
        FacilityAddInputActivity edit = launch(editIntent);
        assertEquals("编辑消防设施信息", ((TextView) edit.findViewById(R.id.tb_header1).findViewById(R.id.title)).getText().toString());
        assertEquals("F0100", text(edit, R.id.device_code));
        ((EditText) edit.findViewById(R.id.tv_device_name)).setText("西园消防水池");
        guardedClick(edit, R.id.btn_submit);
        // The renamed facility is still outside its grid, so submit asks again. Comparing with ask
        // makes the wait see this new dialog rather than the first one, which getLatestDialog
        // could still return.
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(edit::isFinishing);
        // The edit screen's result is handed to the detail by hand, and only after that does the
        // detail show the new name.
        returnTo(detail, editIntent, edit);
        waitUntil(() -> text(detail, R.id.device_name).equals("西园消防水池"));

        // Delete is confirmed with btn_enter in a dialog. The detail closes with 删除消防设施成功, and
        // handing its result to the list brings the list back to two rows.
        click(detail, R.id.right_layout);
        popupClick(R.id.delete);
        dialogClick(R.id.btn_enter);
        await(detail::isFinishing);
        assertEquals("删除消防设施成功", toast());
        returnTo(list, detailIntent, detail);
        waitUntil(() -> itemCount(rows) == 2);
        assertEquals("共有2个消防设施", text(list, R.id.total_device_num));
    }
}
