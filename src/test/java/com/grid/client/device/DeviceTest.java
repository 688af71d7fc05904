package com.grid.client.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.grid.client.R;
import com.grid.client.common.GlobalVariable;
import com.grid.client.testutil.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the facility and station jobs share: the device's position, a picture, the pickers, the server's answers. */
abstract class DeviceTest extends AppTest {

    @Before
    public void device() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.795); // inside 西园一小网格 and 西园中网格
        fix.setLongitude(117.18);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "site.jpg"))) {
            out.write("site photo".getBytes(StandardCharsets.UTF_8));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String allText(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), b);
        }
    }

    /** The laid-out row of the adapter position. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        View v = rv.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, v);
        return v;
    }

    /** A finger tap on the row, for lists that listen to touches. */
    static void tap(RecyclerView rv, int position) {
        View v = row(rv, position);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        pass(100);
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
        Activity capture = launch(started);
        findFirst(capture.getWindow().getDecorView(), EditText.class).setText(code);
        findFirst(capture.getWindow().getDecorView(), Button.class).performClick();
        returnTo(form, started, capture);
    }

    /** Opens the map picker, lets it take the device's fix, confirms and hands the place back. */
    static void locate(Activity form, int button) {
        guard();
        click(form, button);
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

    /** Lets the app's double-tap guard pass; it reads the wall clock. */
    static void guard() {
        pass(1000);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps submit once the double-tap guard has passed. */
    static void submit(Activity form, int button) {
        guard();
        click(form, button);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the "+" tile, picks the picture in the picker the app opens and hands it back. */
    static void addPhoto(Activity form, int listId) {
        RecyclerView photos = form.findViewById(listId);
        waitUntil(() -> photos.getChildCount() > 0);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        Intent pick = nextStarted();
        Activity picker = launch(pick);
        shadowOf(findFirst(picker.getWindow().getDecorView(), ListView.class)).performItemClick(0);
        findFirst(picker.getWindow().getDecorView(), Button.class).performClick();
        returnTo(form, pick, picker);
    }

    /** The server's whole answer (errno, message and data) to one call made with the logged-in user's token. */
    static JsonObject envelope(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder("token=")
                    .append(GlobalVariable.getLoginUser(RuntimeEnvironment.getApplication()).getAccess_token());
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Bytes stored on the object server under the key, or -1. */
    static int storedSize(String key) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl().replace("api/v1/", "") + "grid-gs/" + key).openConnection();
            return c.getResponseCode() == 200 ? c.getContentLength() : -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
