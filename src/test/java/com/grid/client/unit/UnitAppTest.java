package com.grid.client.unit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.io.IOException;

import android.support.design.widget.BottomSheetDialog;

import framework.hz.salmon.base.BaseActivity;

import com.grid.client.R;
import com.grid.client.testutil.AppTest;
import com.grid.client.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the unit job tests: helpers for the views, pickers and results these screens use. */
public abstract class UnitAppTest extends AppTest {

    /** The laid-out row showing the text. */
    static View row(RecyclerView rv, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (allText(rv.getChildAt(i)).contains(text + "\n")) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in\n" + allText(rv));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished child's result to the caller that started it for a result. */
    static void returnResult(Activity caller, Intent started, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Logs in as xiaowangge, taps the home card's collection task, chooses 采集 and scans the code. */
    static MainActivity collectFromTheHomeCard(String code) {
        MainActivity main = launch(loginAs("xiaowangge"));
        View card = main.findViewById(R.id.unit_input_view);
        RecyclerView tasks = card.findViewById(R.id.data_list);
        waitUntil(() -> card.isShown() && itemCount(tasks) == 1);
        tap(tasks, 0);
        latestDialog().findViewById(R.id.right_btn).performClick();
        scan(main, nextStarted(), code);
        return main;
    }

    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /**
     * Opens the bottom-sheet picker of the form row, turns its wheel to the item and confirms. The row's spinner
     * stays open behind the sheet (as coded), so the user cancels it with back; the list still arrives.
     */
    static void pickInSheet(BaseActivity form, int row, String item) {
        ShadowDialog.reset();
        form.findViewById(row).performClick();
        form.mProgressDialog.cancel();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        View root = latestDialog().getWindow().getDecorView();
        NumberPicker picker = all(root, NumberPicker.class).get(0);
        String[] values = picker.getDisplayedValues();
        for (int i = 0; i < values.length; i++) if (values[i].equals(item)) picker.setValue(i);
        withText(root, "确定").performClick();
        idle();
    }

    /** Picks the row with the text in the open list popup and confirms. */
    static void pickInPopup(String item) {
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = all(root, ListView.class).get(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (textOf(list, i).equals(item)) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        root.findViewById(R.id.btn_sure).performClick();
        idle();
    }

    private static String textOf(ListView list, int i) {
        return allText(list.getAdapter().getView(i, null, list)).trim();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static void simCard(String serial) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimSerialNumber(serial);
    }

    /** A picture in the device's pictures folder, for the photo picker. */
    static byte[] pictureOnDevice(String name) {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) name.hashCode(), (byte) 0xFF, (byte) 0xD9};
        pictureOnDevice(name, jpeg);
        return jpeg;
    }

    /** In the photo picker the caller opened, checks the first picture and confirms. */
    static void pickFirstPhoto(Activity caller, Intent started) {
        Activity picker = Robolectric.buildActivity(classOf(started), started).setup().get();
        View root = picker.getWindow().getDecorView();
        all(root, ListView.class).get(0).performItemClick(null, 0, 0);
        all(root, Button.class).get(0).performClick();
        returnResult(caller, started, picker);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The bytes the server serves at the URL. */
    static byte[] get(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static void submit(Activity form) {
        guardedClick(form, R.id.btn_submit1);
    }

    /** In the form, opens the type tree, opens the group and picks the type. */
    static void pickType(Activity form, String group, String type) {
        click(form, R.id.unit_type_layout1);
        Intent started = nextStarted();
        Activity types = launch(started);
        RecyclerView rows = types.findViewById(R.id.unit_type_list);
        waitUntil(() -> itemCount(rows) >= 2);
        row(rows, group).performClick();
        row(rows, type).performClick();
        idle();
        returnResult(form, started, types);
    }

    /** Taps the detail screen's menu and the item of its pop-up. */
    static void menuItem(Activity detail, int item) {
        ((framework.hz.salmon.view.TitleBar) detail.findViewById(R.id.top_bar4)).getRightLayout().performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    /** Opens the list picker of the row and picks the item. */
    static void choose(Activity form, int row, String item) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(form, row);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        pickInPopup(item);
    }

    /** In the form, opens the map, takes the position it centres on (the device's) and confirms the address. */
    static void locate(Activity form, String addressStart) {
        guardedClick(form, R.id.location1);
        Intent started = nextStarted();
        Activity map = launch(started);
        try {
            waitUntil(() -> text(map, R.id.edt_addr).startsWith(addressStart));
        } catch (AssertionError e) {
            throw new AssertionError("address " + text(map, R.id.edt_addr) + ", toast " + ShadowToast.getTextOfLatestToast(), e);
        }
        ((framework.hz.salmon.view.TitleBar) map.findViewById(R.id.tb_header)).getRightLayout().performClick();
        returnResult(form, started, map);
        latestDialog().findViewById(R.id.btn_enter).performClick();
    }
}
