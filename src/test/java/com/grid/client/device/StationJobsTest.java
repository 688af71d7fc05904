/*
 * Drives the station screens: the list reached from the home menu, search, detail and its map
 * link, and add, edit and delete through the station form and the delete-with-reason screen. Tests
 * chain screens by launching each started intent and hand results back with returnTo. What the
 * server kept is checked through station/getList and station/getInfo. openList is shared by both
 * tests and confirms that the third menu tab leads to the station list before launching it.
 */
package com.grid.client.device;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.grid.client.R;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.firehouse.FirehouseAddInputActivity;
import com.grid.client.ui.firehouse.FirehouseDelActivity;
import com.grid.client.ui.firehouse.FirehouseDetailActivity;
import com.grid.client.ui.firehouse.FirehouseSearchActivity;
import com.grid.client.ui.firehouse.ResourceFirehouseActivity;
import com.grid.client.ui.map.ShowLocationActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browse, search, view, add, edit and delete fire stations. */
public class StationJobsTest extends DeviceTest {

    /**
     * Waits for the home top menu to hold at least three tabs, taps tab 2 and asserts it starts
     * ResourceFirehouseActivity, so a tab that leads elsewhere fails here instead of at a later
     * lookup.
     */
    static ResourceFirehouseActivity openList(MainActivity main) {
        RecyclerView menu = main.findViewById(R.id.top_menu);
        waitUntil(() -> menu.getChildCount() > 2);
        tap(menu, 2);
        Intent list = nextStarted();
        assertEquals(ResourceFirehouseActivity.class.getName(), list.getComponent().getClassName());
        return launch(list);
    }

    @Test
    public void browseSearchAndViewAStation() {
        ResourceFirehouseActivity list = openList(launch(loginAs("zhongwangge")));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(rows) == 1);
        assertEquals("共有1个微型消防站", text(list, R.id.total_device_num));
        String first = allText(row(rows, 0));
        assertTrue(first, first.contains("西园社区微型消防站") && first.contains("西园社区服务中心"));

        // The one station zhongwangge sees is found again by searching part of its address, 服务中心.
        click(list, R.id.right_image);
        FirehouseSearchActivity search = launch(nextStarted());
        ((EditText) search.findViewById(R.id.et_search)).setText("服务中心");
        click(search, R.id.btn_sure);
        RecyclerView found = search.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(found) == 1);
        row(found, 0).performClick();

        FirehouseDetailActivity detail = launch(nextStarted());
        waitUntil(() -> text(detail, R.id.firehouse_name).equals("西园社区微型消防站"));
        assertEquals("马站长", text(detail, R.id.charger));
        assertEquals("西园社区服务中心", text(detail, R.id.address));
        String info = allText(detail.findViewById(R.id.firehouse_info));
        // The info block shows the type, the equipment and the people count 6.
        assertTrue(info, info.contains("社区微型消防站") && info.contains("灭火器20具，水带4盘") && info.contains("6"));
        // The map link passes the station's latitude 31.8 on to ShowLocationActivity.
        click(detail, R.id.map_click_view);
        Intent map = nextStarted();
        assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(31.8, map.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void addWithAPickedMidGridThenEditAndDeleteWithAReason() {
        // dawangge reaches the station form through fetch and right_btn, where mid_btn would lead
        // to the facility form.
        MainActivity main = launch(loginAs("dawangge"));
        click(main, R.id.add);
        popupClick(R.id.fetch);
        dialogClick(R.id.right_btn);
        FirehouseAddInputActivity form = launch(nextStarted());
        scan(form, R.id.btn_scan1, "S0002");
        waitUntil(() -> text(form, R.id.firehouse_code).equals("S0002"));
        ((EditText) form.findViewById(R.id.firehouse_name)).setText("西园百货微型消防站");
        click(form, R.id.firehouse_type_layout);
        // Type row 1 shows the unit field ll_unit and is stored as type "2".
        popupPick(1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_unit).getVisibility());
        ((EditText) form.findViewById(R.id.firehouse_unit)).setText("西园百货商店");
        // Grid row 0 for dawangge is the mid grid 西园中网格, stored as grid_id 5.
        pickGrid(form, R.id.lly_grid, 0);
        assertEquals("西园中网格", text(form, R.id.tv_grid));
        locate(form, R.id.location1);
        ((EditText) form.findViewById(R.id.tv_man1)).setText("李站长");
        ((EditText) form.findViewById(R.id.tv_man1_tel)).setText("13600000002");
        ((EditText) form.findViewById(R.id.equip_info)).setText("灭火器10具");
        ((EditText) form.findViewById(R.id.man_num)).setText("4");
        addPhoto(form, R.id.rlv_photo1);
        guardedClick(form, R.id.btn_submit1);
        await(form::isFinishing);

        // Searching 百货 finds the new station. people_count comes back as the number 4, and the
        // first photo id holds the 10 bytes of "site photo".
        JsonObject stored = envelope("station/getList", "search_name", "百货").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("S0002", stored.get("code").getAsString());
        assertEquals("2", stored.get("type").getAsString());
        assertEquals("5", stored.get("grid_id").getAsString());
        assertEquals("西园百货商店", stored.get("unit_name").getAsString());
        assertEquals(4, stored.get("people_count").getAsInt());
        assertEquals("site photo".length(), storedSize(stored.get("photo_id").getAsString().split(",")[0]));

        ResourceFirehouseActivity list = openList(main);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The list now holds two stations, the new one in row 0.
        waitUntil(() -> itemCount(rows) == 2);
        row(rows, 0).performClick();
        FirehouseDetailActivity detail = launch(nextStarted());
        waitUntil(() -> text(detail, R.id.firehouse_name).equals("西园百货微型消防站"));
        assertTrue(allText(detail.findViewById(R.id.firehouse_info)).contains("西园百货商店"));

        click(detail, R.id.right_layout);
        popupClick(R.id.edit);
        Intent editIntent = nextStarted();
        FirehouseAddInputActivity edit = launch(editIntent);
        assertEquals("编辑微型消防站信息", ((TextView) edit.findViewById(R.id.tb_header).findViewById(R.id.title)).getText().toString());
        assertEquals("李站长", text(edit, R.id.tv_man1));
        ((EditText) edit.findViewById(R.id.man_num)).setText("8");
        guardedClick(edit, R.id.btn_submit1);
        await(edit::isFinishing);
        returnTo(detail, editIntent, edit);
        waitUntil(() -> allText(detail.findViewById(R.id.firehouse_info)).contains("8"));
        stored = envelope("station/getInfo", "id", stored.get("id").getAsString()).getAsJsonObject("data");
        assertEquals(8, stored.get("people_count").getAsInt());
        assertEquals(1, stored.get("photo_id").getAsString().split(",").length);

        click(detail, R.id.right_layout);
        popupClick(R.id.delete);
        FirehouseDelActivity del = launch(nextStarted());
        ((EditText) del.findViewById(R.id.reason)).setText("单位已搬迁");
        addPhoto(del, R.id.rlv_photo);
        click(del, R.id.btn_submit);
        Intent back = nextStarted();
        assertEquals(ResourceFirehouseActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("删除微型消防站成功", toast());
        waitUntil(() -> itemCount(rows) == 1);
        JsonArray left = envelope("station/getList").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(1, left.size());
    }
}
