package com.grid.client.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.grid.client.R;
import com.grid.client.testutil.AppTest;
import com.grid.client.view.UnitCheckItemView;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the check jobs share: the device's position and permissions, a picture to pick, signing, the server's answers. */
abstract class CheckTest extends AppTest {
    /** Inside 西园一小网格 (grid 7). */
    static final double IN_LAT = 31.795, IN_LNG = 117.18;

    @Before
    public void device() throws Exception {
        deviceAt(IN_LAT, IN_LNG);
        pictureOnDevice("scene.jpg", "scene photo".getBytes(StandardCharsets.UTF_8));
    }

    /** The platform's last known fix, which the location stand-in reports; a NaN latitude leaves the device without one. */
    static void placeAt(double lat, double lng) {
        deviceAt(lat, lng);
        if (Double.isNaN(lat)) {
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        }
    }

    /** Waits for the list to have the row, then taps it. */
    static void tapRow(RecyclerView list, int position) {
        waitUntil(() -> itemCount(list) > position);
        tap(list, position);
    }

    /** Answers the check item at index (0-based among the item views) with the pick value. */
    static void answer(Activity check, int containerId, int index, int pickValue) {
        ViewGroup content = check.findViewById(containerId);
        int seen = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (!(content.getChildAt(i) instanceof UnitCheckItemView)) continue;
            if (seen++ == index) {
                content.getChildAt(i).findViewById(pickValue).performClick();
                return;
            }
        }
        throw new AssertionError("no check item " + index);
    }

    static int items(Activity check, int containerId) {
        ViewGroup content = check.findViewById(containerId);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i) instanceof UnitCheckItemView) n++;
        return n;
    }

    /** Opens the signature screen, draws a stroke (or ticks "refused"), saves and hands the result back. */
    static void sign(Activity form, boolean refuse) {
        click(form, R.id.lly_signature);
        Intent intent = nextStarted();
        Activity signature = launch(intent);
        pass(100);
        if (refuse) {
            click(signature, R.id.rb);
        } else {
            View canvas = signature.findViewById(R.id.CustomSignatureView_MainActivity_Canvas);
            long t = SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 50, 0));
        }
        click(signature, R.id.right_layout);
        waitUntil(signature::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        shadowOf(form).receiveResult(intent, Activity.RESULT_OK, shadowOf(signature).getResultIntent());
    }

    /** Taps submit once the double-tap guard has passed, and waits for the screen to close. */
    static void submitAndWait(Activity form, int buttonId) {
        guardedClick(form, buttonId);
        waitUntil(form::isFinishing);
    }
}
