package com.grid.client.unit;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.support.design.widget.BottomSheetDialog;

import framework.hz.salmon.base.BaseActivity;

import com.grid.client.testutil.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the unit job tests: helpers for the views, pickers and results these screens use. */
public abstract class UnitAppTest extends AppTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of every TextView under the view, one per line. */
    static String allText(View view) {
        StringBuilder b = new StringBuilder();
        for (View v : all(view, View.class)) if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        return b.toString();
    }

    /** The view and its descendants of the class, in tree order. */
    static <T extends View> List<T> all(View view, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(view)) out.add(cls.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i), cls));
        }
        return out;
    }

    /** The first view under root whose text is exactly the text. */
    static TextView withText(View root, String text) {
        for (TextView v : all(root, TextView.class)) if (text.contentEquals(v.getText())) return v;
        throw new AssertionError("no view with text " + text + " in\n" + allText(root));
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
    }

    /** The laid-out row of the adapter position. */
    static View row(RecyclerView rv, int position) {
        layout(rv);
        View v = rv.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, v);
        return v;
    }

    /** The laid-out row showing the text. */
    static View row(RecyclerView rv, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (allText(rv.getChildAt(i)).contains(text + "\n")) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in\n" + allText(rv));
    }

    /** A finger tap on the row, as item touch listeners see it. */
    static void tap(RecyclerView rv, int position) {
        View v = row(rv, position);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        rv.dispatchTouchEvent(down);
        rv.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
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
        root.findViewById(com.grid.client.R.id.btn_sure).performClick();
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

    /** The device is at the point, with GPS on and the location permissions granted. */
    static void deviceAt(double lat, double lng) {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A picture in the device's pictures folder, for the photo picker. */
    static byte[] pictureOnDevice(String name) {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) name.hashCode(), (byte) 0xFF, (byte) 0xD9};
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(jpeg);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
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

    /** In the scanner the caller opened, types the code and confirms. */
    static void scan(Activity caller, Intent started, String code) {
        returnResult(caller, started, scanned(started, code));
    }

    /** The scanner the intent opens, after the code is typed and confirmed. */
    static Activity scanned(Intent started, String code) {
        Activity scanner = Robolectric.buildActivity(classOf(started), started).setup().get();
        View root = scanner.getWindow().getDecorView();
        all(root, EditText.class).get(0).setText(code);
        all(root, Button.class).get(0).performClick();
        return scanner;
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

    /** Taps the guarded view a moment after the last guarded tap (Utils.isFastClick drops taps within a second). */
    static void guardedClick(Activity form, int id) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(form, id);
    }

    static void submit(Activity form) {
        guardedClick(form, com.grid.client.R.id.btn_submit1);
    }

    /** In the form, opens the type tree, opens the group and picks the type. */
    static void pickType(Activity form, String group, String type) {
        click(form, com.grid.client.R.id.unit_type_layout1);
        Intent started = nextStarted();
        Activity types = launch(started);
        RecyclerView rows = types.findViewById(com.grid.client.R.id.unit_type_list);
        waitUntil(() -> itemCount(rows) >= 2);
        row(rows, group).performClick();
        row(rows, type).performClick();
        idle();
        returnResult(form, started, types);
    }

    /** Taps the detail screen's menu and the item of its pop-up. */
    static void menuItem(Activity detail, int item) {
        ((framework.hz.salmon.view.TitleBar) detail.findViewById(com.grid.client.R.id.top_bar4)).getRightLayout().performClick();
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
        guardedClick(form, com.grid.client.R.id.location1);
        Intent started = nextStarted();
        Activity map = launch(started);
        try {
            waitUntil(() -> text(map, com.grid.client.R.id.edt_addr).startsWith(addressStart));
        } catch (AssertionError e) {
            throw new AssertionError("address " + text(map, com.grid.client.R.id.edt_addr) + ", toast " + ShadowToast.getTextOfLatestToast(), e);
        }
        ((framework.hz.salmon.view.TitleBar) map.findViewById(com.grid.client.R.id.tb_header)).getRightLayout().performClick();
        returnResult(form, started, map);
        latestDialog().findViewById(com.grid.client.R.id.btn_enter).performClick();
    }
}
