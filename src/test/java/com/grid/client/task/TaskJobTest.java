package com.grid.client.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.grid.client.R;
import com.grid.client.testutil.AppTest;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the publicity, meeting and guide job tests: the device has its permissions granted, GPS on and a fix in
 * 西园一小网格 (grid 7), and one picture in its pictures folder.
 */
public abstract class TaskJobTest extends AppTest {
    static final double LAT = 31.79, LNG = 117.17;

    @Before
    public void device() throws IOException {
        deviceAt(LAT, LNG);
        pictureOnDevice("scene.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
    }

    /** Waits for the list to have the row, then taps it. */
    static void tapRow(RecyclerView list, int position) {
        waitUntil(() -> itemCount(list) > position);
        tap(list, position);
    }

    /** Scrolls to the row at position of a list whose adapter takes row clicks, and taps it. */
    static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        list.getLayoutManager().findViewByPosition(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add slot of the photo grid, picks the device's picture in the app's picker and returns to host. */
    static void pickPhoto(Activity host, int gridId) {
        RecyclerView grid = host.findViewById(gridId);
        clickRow(grid, itemCount(grid) - 1);
        Intent pick = nextStarted();
        Activity picker = launch(pick);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView images = (ListView) root.getChildAt(1);
        images.performItemClick(null, 0, 0);
        root.getChildAt(2).performClick();
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a field that opens the app's time picker, sets the date and time in it and confirms. */
    static void pickTime(FragmentActivity activity, int fieldId, int year, int month, int day, int hour, int minute) {
        pickTime(activity, activity.findViewById(fieldId), year, month, day, hour, minute);
    }

    /** The same for a field of any view; a picker without a time part takes the date only. */
    static void pickTime(FragmentActivity activity, View field, int year, int month, int day, int hour, int minute) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timepicker_dlg");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        findFirst(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        TimePicker time = findFirst(dialog.getWindow().getDecorView(), TimePicker.class);
        if (time != null) {
            time.setHour(hour);
            time.setMinute(minute);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the popup the app showed last, once it shows. */
    static View popup() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The title of the screen's title bar. */
    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.top_bar).findViewById(R.id.title)).getText().toString();
    }

    /** Where the screen's map is centred: on a grid border once it is drawn. */
    static LatLng mapCentre(Activity activity, int mapId) {
        TextureMapView map = activity.findViewById(mapId);
        assertNotNull(map);
        return map.getMap().getMapStatus().target;
    }

    /** Waits until the screen's map is centred on the point, letting the app's delayed drawing run. */
    static void waitForCentre(Activity activity, int mapId, double lat, double lng) {
        try {
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                LatLng at = mapCentre(activity, mapId);
                return Math.abs(at.latitude - lat) < 1e-6 && Math.abs(at.longitude - lng) < 1e-6;
            });
        } catch (AssertionError e) {
            throw new AssertionError("map centred on " + mapCentre(activity, mapId) + ", not " + lat + "," + lng);
        }
    }
}
