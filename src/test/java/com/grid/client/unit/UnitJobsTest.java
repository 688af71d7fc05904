/*
 * Walks the unit screens end to end in Robolectric the way a user would. Each step taps a view,
 * takes the activity intent that the tap started with nextStarted, launches it, and waits for the
 * content that loads after launch before asserting on texts. The first test only reads: the list,
 * the search, the detail, the more-info screen, the map, the check history and the call. The
 * second adds a unit from a collection task and then reads it back, including the stored picture
 * bytes. The third edits a unit through three child screens whose results go back with
 * returnResult, and then deletes it.
 */
package com.grid.client.unit;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.grid.client.R;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.UnitDeviceActivity;
import com.grid.client.ui.map.ShowLocationActivity;
import com.grid.client.ui.unit.ResourceUnitActivity;
import com.grid.client.ui.unit.SelectGridActivity;
import com.grid.client.ui.unit.UnitAddInputActivity;
import com.grid.client.ui.unit.UnitAddInputMoreActivity;
import com.grid.client.ui.unit.UnitCheckDetailActivity;
import com.grid.client.ui.unit.UnitCheckHistoryActivity;
import com.grid.client.ui.unit.UnitDetailActivity;
import com.grid.client.ui.unit.UnitMoreActivity;
import com.grid.client.ui.unit.UnitSearchActivity;

import com.yanzhenjie.permission.PermissionActivity;

import framework.hz.salmon.view.TitleBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Browse, search, view, add, edit and delete a unit. */
public class UnitJobsTest extends UnitAppTest {

    @Test
    public void browseSearchAndViewAUnit() {
        MainActivity main = launch(loginAs("xiaowangge"));
        RecyclerView menu = main.findViewById(R.id.top_menu);
        // The menu is filled after launch, so the test waits for an item before tapping. The first
        // entry must start ResourceUnitActivity, which the class-name check below confirms.
        waitUntil(() -> itemCount(menu) > 0);
        tap(menu, 0);
        Intent listIntent = nextStarted();
        assertEquals(ResourceUnitActivity.class.getName(), listIntent.getComponent().getClassName());
        ResourceUnitActivity list = launch(listIntent);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // Waits for exactly 3 rows, then checks that the header text agrees with them ('共有3家单位', 3
        // units in total).
        waitUntil(() -> itemCount(rows) == 3);
        assertEquals("共有3家单位", text(list, R.id.total_device_num));

        // right_image is the list's search entry. Pressing it starts the screen that is launched
        // as UnitSearchActivity on the next line.
        list.findViewById(R.id.right_image).performClick();
        UnitSearchActivity search = launch(nextStarted());
        // The keyword '百货' must narrow the 3 units down to the single match that is tapped below.
        type(search, R.id.et_search, "百货");
        click(search, R.id.btn_sure);
        RecyclerView found = search.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(found) == 1);
        row(found, 0).performClick();

        UnitDetailActivity detail = launch(nextStarted());
        // The detail loads after launch, so the name is polled. The risk, check and result labels
        // are asserted only once the name shows that the data has arrived.
        waitUntil(() -> "西园百货商店".equals(text(detail, R.id.device_name)));
        assertEquals("中风险", text(detail, R.id.status));
        assertEquals("有隐患，待复查", text(detail, R.id.tv_check));
        assertEquals("隐患已上报", text(detail, R.id.tv_result));
        // allText joins every text in unit_info, so the check holds wherever in that block the
        // type and the grid appear. The joined text doubles as the failure message.
        String info = allText(detail.findViewById(R.id.unit_info));
        assertTrue(info, info.contains("人员密集场所-商场市场") && info.contains("西园一小网格"));

        // The more-info screen shows fields the detail leaves out. Each value comes with its
        // Chinese label prefix, which is why the whole string is compared.
        click(detail, R.id.rly_more);
        UnitMoreActivity more = launch(nextStarted());
        assertEquals("消防安全责任人：刘店主", text(more, R.id.tv_responsible_man_name));
        assertEquals("场所性质：沿街门店", text(more, R.id.tv_tags));

        // The map tap must start ShowLocationActivity with the unit's latitude as the double extra
        // "lat", compared within 1e-9. Launching the map then only checks that it opens without
        // failing.
        click(detail, R.id.map_click_view);
        Intent map = nextStarted();
        assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(31.79, map.getDoubleExtra("lat", 0), 1e-9);
        launch(map);

        click(detail, R.id.detect_record);
        UnitCheckHistoryActivity history = launch(nextStarted());
        RecyclerView checks = history.findViewById(R.id.rv_list);
        // One check record is expected, matching the header '共有1个检查记录'.
        waitUntil(() -> itemCount(checks) == 1);
        assertEquals("共有1个检查记录", text(history, R.id.total_device_num));
        row(checks, 0).performClick();
        UnitCheckDetailActivity check = launch(nextStarted());
        assertEquals("西园百货商店", text(check, R.id.tv_small_unit_name));
        ViewGroup items = check.findViewById(R.id.lly_small_unit_content);
        // Check items are added as child views after loading. The test waits for at least one
        // child before searching their text for '疏散通道'.
        waitUntil(() -> items.getChildCount() > 0);
        assertTrue(allText(items).contains("疏散通道"));

        // Refused for good, the call asks on this screen to open the settings.
        click(detail, R.id.call);
        Intent ask = nextStarted();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The permission screen is answered with both permissions denied (-1 is
        // PackageManager.PERMISSION_DENIED). The permission names are read back from the started
        // intent, so the answer matches what was asked.
        launch(ask).onRequestPermissionsResult(1, ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS"), new int[]{-1, -1});
        pass(300);
        // The dialog's context wraps the detail activity. assertSame on its base context proves
        // the dialog opened on the detail screen and not on the permission screen.
        assertSame(detail, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());

        // With both permissions granted and simCard set, the same tap must start ACTION_CALL with
        // the unit's number instead of asking again.
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        simCard("8986001");
        click(detail, R.id.call);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());
    }

    @Test
    public void addAUnitForACollectionTask() throws Exception {
        // This position matches the coordinates asserted after locate, printed there with six
        // decimals as 31.790000,117.175000.
        deviceAt(31.79, 117.175);
        // The picture's bytes are kept so that the end of the test can compare them with the file
        // the server stores for the new unit.
        byte[] photo = pictureOnDevice("shop.jpg");
        // The form opened from the home card arrives with the task name, the code U0099 and the
        // grid already filled, as the next assertions check. The card view is kept to confirm that
        // it hides after the submit.
        MainActivity main = collectFromTheHomeCard("U0099");
        View card = main.findViewById(R.id.unit_input_view);

        UnitAddInputActivity add = launch(nextStarted());
        assertEquals("采集新开业单位", text(add, R.id.tv_task_name1));
        assertEquals("U0099", text(add, R.id.unit_code));
        assertEquals("西园一小网格", text(add, R.id.tv_grid));
        type(add, R.id.unit_name1, "西园新开餐馆");

        // Choosing a type under '人员密集场所' must make the lly_focus block visible.
        pickType(add, "人员密集场所", "宾馆饭店");
        assertEquals(View.VISIBLE, add.findViewById(R.id.lly_focus).getVisibility());

        pickInSheet(add, R.id.build_type_layout, "公共建筑");
        pickInSheet(add, R.id.hy_unit_layout, "西园社区居委会");

        locate(add, "31.79");
        assertTrue(text(add, R.id.unit_location1).startsWith("31.790000,117.175000"));

        // Every contact pair is filled so that none of the required-field refusals checked in
        // UnitRulesTest stops the submit.
        type(add, R.id.area_num1, "120");
        type(add, R.id.floor_num1, "1");
        type(add, R.id.use_floor1, "1");
        type(add, R.id.tv_man1, "孙老板");
        type(add, R.id.tv_man1_tel, "13700000099");
        type(add, R.id.tv_man2, "孙老板");
        type(add, R.id.tv_man2_tel, "13700000099");
        type(add, R.id.tv_man3, "孙店长");
        type(add, R.id.tv_man3_tel, "13700000098");

        // The first cell of the photo grid opens the picker. pickFirstPhoto receives the intent
        // that this tap started.
        row(add.findViewById(R.id.rlv_photo1), 0).performClick();
        pickFirstPhoto(add, nextStarted());
        submit(add);
        // The form finishes once the submit succeeds. Only then is the '操作成功' toast checked, and
        // the home card must then stop being shown.
        waitUntil(add::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !card.isShown());

        // The list is opened directly rather than through the menu, and it must now hold 4 units,
        // the new one among them.
        Intent listIntent = new Intent(main, ResourceUnitActivity.class);
        ResourceUnitActivity list = launch(listIntent);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil(() -> itemCount(rows) == 4);
        row(rows, "西园新开餐馆").performClick();
        UnitDetailActivity detail = launch(nextStarted());
        // The detail's bean is polled until it is set, because getPic and the info text below are
        // read from the loaded unit.
        waitUntil(() -> detail.getUnitDetailBean() != null);
        String info = allText(detail.findViewById(R.id.unit_info));
        assertTrue(info, info.contains("人员密集场所-宾馆饭店") && info.contains("U0099") && info.contains("西园社区居委会"));
        String pic = detail.getUnitDetailBean().getPic();
        // pic holds comma-separated stored paths, and exactly one is expected for the one picked
        // photo.
        assertEquals(1, pic.split(",").length);
        // The stored file's URL is the server base with '/api/v1/' swapped for '/grid-gs/',
        // followed by the path. For example, base '.../api/v1/' and path 'p.jpg' give
        // '.../grid-gs/p.jpg'. Its bytes must equal the picked file's bytes.
        assertArrayEquals(photo, get(SERVER.baseUrl().replace("/api/v1/", "/grid-gs/") + pic.split(",")[0]));
    }

    @Test
    public void editAUnitThenDeleteIt() {
        // A picture is placed first so that pickFirstPhoto has one to pick later in the edit.
        pictureOnDevice("front.jpg");
        MainActivity main = launch(loginAs("zhongwangge"));
        RecyclerView menu = main.findViewById(R.id.top_menu);
        waitUntil(() -> itemCount(menu) > 0);
        tap(menu, 0);
        Intent listIntent = nextStarted();
        ResourceUnitActivity list = launch(listIntent);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // This login sees 4 units, among them '西园五金店', which the detail reports as incomplete.
        waitUntil(() -> itemCount(rows) == 4);
        row(rows, "西园五金店").performClick();
        Intent detailIntent = nextStarted();
        UnitDetailActivity detail = launch(detailIntent);
        waitUntil(() -> detail.getUnitDetailBean() != null);
        // While the unit is incomplete, the detail refuses active checks. After the edit, this
        // same label must read '检查'.
        assertEquals("单位信息未完善，不可进行主动检查", text(detail, R.id.tv_check));

        // The edit item reopens UnitAddInputActivity with the unit's current name and address
        // filled in.
        menuItem(detail, R.id.edit);
        Intent editIntent = nextStarted();
        UnitAddInputActivity edit = launch(editIntent);
        assertEquals("西园五金店", text(edit, R.id.unit_name1));
        assertEquals("西园路15号", text(edit, R.id.unit_location1));
        pickType(edit, "一般单位", "办公场所");

        click(edit, R.id.lly_small_grid);
        Intent gridIntent = nextStarted();
        SelectGridActivity grids = launch(gridIntent);
        ViewGroup container = grids.findViewById(R.id.container3);
        // The grid picker adds its tree to container3 after loading. The test waits for a tree
        // with 2 rows before ticking a small grid.
        waitUntil(() -> container.getChildCount() > 0
                && ((RecyclerView) container.getChildAt(0)).getAdapter().getItemCount() == 2);
        RecyclerView tree = (RecyclerView) container.getChildAt(0);
        row(tree, "西园二小网格").findViewById(R.id.checkbox).performClick();
        // Once the picker's result goes back, the form must show the chosen grid.
        returnResult(edit, gridIntent, grids);
        assertEquals("西园二小网格", text(edit, R.id.tv_grid));

        click(edit, R.id.lly_unit_more);
        Intent moreIntent = nextStarted();
        UnitAddInputMoreActivity more = launch(moreIntent);
        // Three choices and a building name are set, and the right side of the title bar confirms
        // them before the result goes back to the form.
        choose(more, R.id.parent_unit_layout1, "蜀山区商务局");
        choose(more, R.id.lly_other_tag, "三小场所");
        choose(more, R.id.building_structure_layout1, "砖混");
        type(more, R.id.tv_build_name, "五金店门面");
        ((TitleBar) more.findViewById(R.id.tb_head)).getRightLayout().performClick();
        returnResult(edit, moreIntent, more);

        click(edit, R.id.lly_to_unit_device);
        Intent devicesIntent = nextStarted();
        UnitDeviceActivity devices = launch(devicesIntent);
        ViewGroup systems = devices.findViewById(R.id.lly_content2);
        // The device screen lists 3 systems. The 'has' toggle is found through the parent of the
        // text '消火栓系统'. After confirming, the form must report '已选择'.
        waitUntil(() -> systems.getChildCount() == 3);
        ((View) withText(systems, "消火栓系统").getParent()).findViewById(R.id.trb_has).performClick();
        ((TitleBar) devices.findViewById(R.id.tb_header13)).getRightLayout().performClick();
        returnResult(edit, devicesIntent, devices);
        assertEquals("已选择", text(edit, R.id.tv_tags));

        type(edit, R.id.area_num1, "60");
        type(edit, R.id.tv_man1, "陈老板");
        type(edit, R.id.tv_man1_tel, "13700000033");
        row(edit.findViewById(R.id.rlv_photo1), 0).performClick();
        pickFirstPhoto(edit, nextStarted());
        submit(edit);
        waitUntil(edit::isFinishing);
        // The finished form's result goes back to the detail, which must then show the new type,
        // grid, device and structure.
        returnResult(detail, editIntent, edit);

        // The check label turning to '检查' shows that the edited unit now counts as complete.
        waitUntil(() -> "检查".equals(text(detail, R.id.tv_check)));
        String info = allText(detail.findViewById(R.id.unit_info));
        assertTrue(info, info.contains("一般单位-办公场所") && info.contains("西园二小网格"));
        assertTrue(allText(detail.findViewById(R.id.lly_device)).contains("消火栓系统"));
        assertTrue(allText(detail.findViewById(R.id.structure_info)).contains("砖混"));
        click(detail, R.id.rly_more);
        UnitMoreActivity moreInfo = launch(nextStarted());
        assertEquals("场所性质：三小场所", text(moreInfo, R.id.tv_tags));
        assertEquals("上级主管单位：蜀山区商务局", text(moreInfo, R.id.tv_parent_unit));

        menuItem(detail, R.id.delete);
        // Delete asks in a dialog, and btn_enter confirms. The detail then finishes with the
        // '删除单位成功' toast.
        latestDialog().findViewById(R.id.btn_enter).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("删除单位成功", ShadowToast.getTextOfLatestToast());
        // Returning the detail's result to the list must refresh it down to 3 rows, with the
        // deleted unit gone.
        returnResult(list, detailIntent, detail);
        waitUntil(() -> itemCount(rows) == 3);
        assertFalse(allText(rows).contains("西园五金店"));
    }
}
