/*
 * Checks the station form's guards and the station list's type filter as zhongwangge. Codes are
 * tried in the form launched directly, and the missing fields are walked by a loop over two
 * matching arrays. The delete screen is then tried without a reason. The filter test ticks types
 * in the list drawer and counts rows after each apply.
 */
package com.grid.client.device;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.grid.client.R;
import com.grid.client.ui.firehouse.FirehouseAddInputActivity;
import com.grid.client.ui.firehouse.FirehouseDelActivity;
import com.grid.client.ui.firehouse.ResourceFirehouseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The station rules: bound codes, the fields the station forms ask for, the type filter. */
public class StationRulesTest extends DeviceTest {

    @Test
    public void unitAndStationCodesAreRefusedAndEachFieldIsAskedFor() {
        launch(loginAs("zhongwangge"));
        FirehouseAddInputActivity form = launch(new Intent(RuntimeEnvironment.getApplication(), FirehouseAddInputActivity.class).putExtra("code", ""));
        // Launched directly, the form already holds zhongwangge's grid 西园中网格.
        assertEquals("西园中网格", text(form, R.id.tv_grid));
        // S0001 and U0001 are refused with 该二维码已经录入, with a toast reset between them, while a
        // facility's code F0001 is accepted here.
        scan(form, R.id.btn_scan1, "S0001");
        waitUntil(() -> "该二维码已经录入".equals(toast()));
        ShadowToast.reset();
        scan(form, R.id.btn_scan1, "U0001");
        waitUntil(() -> "该二维码已经录入".equals(toast()));
        assertEquals("", text(form, R.id.firehouse_code));
        scan(form, R.id.btn_scan1, "F0001");
        waitUntil(() -> text(form, R.id.firehouse_code).equals("F0001"));

        // asks[i] is the toast the i-th submit must show, and fields[i] is the text field that
        // clears it, or 0 where another step is needed. At i=1 the loop picks type row 0, which
        // keeps ll_unit hidden, and at i=2 it sets the place. At i=7, the photo, nothing is added,
        // so the form never submits. Text fields get "1" and the phone field gets 13600000003.
        String[] asks = {"请输入微型消防站名称", "请选择微型消防站类型", "请设置微型消防站地址", "请输入负责人姓名", "请输入负责人手机号码",
                "请输入装备情况", "请输入人数", "请选择图片"};
        int[] fields = {R.id.firehouse_name, 0, 0, R.id.tv_man1, R.id.tv_man1_tel, R.id.equip_info, R.id.man_num, 0};
        for (int i = 0; i < asks.length; i++) {
            guardedClick(form, R.id.btn_submit1);
            assertEquals(asks[i], toast());
            if (fields[i] != 0) {
                ((EditText) form.findViewById(fields[i])).setText(fields[i] == R.id.tv_man1_tel ? "13600000003" : "1");
            } else if (i == 1) {
                click(form, R.id.firehouse_type_layout);
                popupPick(0);
                assertEquals(View.GONE, form.findViewById(R.id.ll_unit).getVisibility());
            } else if (i == 2) {
                locate(form, R.id.location1);
            }
        }

        // Without a reason the delete screen only toasts, and the server still counts one station.
        FirehouseDelActivity del = launch(new Intent(RuntimeEnvironment.getApplication(), FirehouseDelActivity.class).putExtra("station_id", "301"));
        click(del, R.id.btn_submit);
        assertEquals("请填写删除原因", toast());
        assertEquals(1, envelope("station/getList").getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void theTypeFilterSendsOneTypeOnlyAndBothTypesListAll() {
        loginAs("zhongwangge");
        ResourceFirehouseActivity list = launch(new Intent(RuntimeEnvironment.getApplication(), ResourceFirehouseActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(rows) == 1);
        RecyclerView types = list.findViewById(R.id.rlv_unit_status);
        // Type row 1 alone lists nothing. Ticking row 0 as well brings the station back, and after
        // a reset row 0 alone lists it too.
        row(types, 1).performClick();
        click(list, R.id.btn_sure);
        waitUntil(() -> itemCount(rows) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.noData_layout).getVisibility());
        row(types, 0).performClick();
        click(list, R.id.btn_sure);
        waitUntil(() -> itemCount(rows) == 1);
        click(list, R.id.btn_reset);
        row(types, 0).performClick();
        click(list, R.id.btn_sure);
        waitUntil(() -> itemCount(rows) == 1);
        assertEquals("共有1个微型消防站", text(list, R.id.total_device_num));
    }
}
