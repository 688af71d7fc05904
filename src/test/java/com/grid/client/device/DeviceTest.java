package com.grid.client.device;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.grid.client.R;
import com.grid.client.testutil.AppTest;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What the facility and station jobs share: the device's position, a picture, the pickers. */
abstract class DeviceTest extends AppTest {

    @Before
    public void device() throws Exception {
        deviceAt(31.795, 117.18); // inside 西园一小网格 and 西园中网格
        pictureOnDevice("site.jpg", "site photo".getBytes(StandardCharsets.UTF_8));
    }

    /** Hands the finished screen's result back to the form that started it. */
    static void returnTo(Activity form, Intent started, Activity screen) {
        shadowOf(form).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        pass(100);
    }

    /** Taps the scan button, types the code into the capture screen and hands it back. */
    static void scan(Activity form, int button, String code) {
        click(form, button);
        Intent started = nextStarted();
        returnTo(form, started, scanned(started, code));
    }

    /** Opens the map picker, lets it take the device's fix, confirms and hands the place back. */
    static void locate(Activity form, int button) {
        guardedClick(form, button);
        Intent started = nextStarted();
        Activity map = launch(started);
        EditText addr = map.findViewById(R.id.edt_addr);
        waitUntil(() -> addr.getText().length() > 0);
        click(map, R.id.right_layout);
        returnTo(form, started, map);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
    }

    /** Taps the view of the id in the popup window shown last. */
    static void popupClick(int id) {
        pass(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        pass(100);
    }

    /** Picks the row of the position in the popup list shown last and confirms. */
    static void popupPick(int position) {
        pass(100);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf((ListView) content.findViewById(R.id.data_list)).performItemClick(position);
        content.findViewById(R.id.btn_sure).performClick();
        pass(100);
    }

    /** Taps the view of the id in the dialog shown last. */
    static void dialogClick(int id) {
        pass(100);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        pass(100);
    }

    /** Opens the grid picker, ticks the grid at the row and hands it back. */
    static void pickGrid(Activity form, int button, int rowIndex) {
        click(form, button);
        Intent started = nextStarted();
        Activity picker = launch(started);
        waitUntil(() -> findFirst(picker.getWindow().getDecorView(), RecyclerView.class) != null
                && itemCount(findFirst(picker.getWindow().getDecorView(), RecyclerView.class)) > rowIndex);
        row(findFirst(picker.getWindow().getDecorView(), RecyclerView.class), rowIndex).findViewById(R.id.checkbox).performClick();
        returnTo(form, started, picker);
    }

    /** Waits while letting the clock run, for screens that post delayed work. */
    static void await(java.util.concurrent.Callable<Boolean> condition) {
        waitUntil(() -> {
            pass(50);
            return condition.call();
        });
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
