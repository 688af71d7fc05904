package com.grid.client.testutil;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.grid.client.ui.login.LoginActivity;
import com.grid.stubserver.GridStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stand-in server runs before any app class loads, and the helpers wait for RxJava's io
 * thread while idling the main looper, the way the app's callbacks arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final GridStubServer SERVER = TestServer.get();

    static {
        if (System.getenv("TEST_LOG") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
    }

    /** Every test starts from the seed. */
    @Before
    public void resetServer() {
        SERVER.reset();
    }

    /**
     * Logs in through the app's launcher, as the user does, and returns the intent of the MainActivity it opens
     * (the logged-in user is then the one the app keeps in GlobalVariable).
     */
    protected static Intent loginAs(String loginName) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, loginName);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        return nextStarted();
    }

    /** Idles the main looper until the condition holds (30 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.nanoTime() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The rows of the list, or -1 while the screen hasn't given it an adapter yet. */
    protected static int itemCount(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStarted() {
        final Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        assertNotNull(edit);
        edit.setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's time pass, so delayed posts run. */
    protected static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view of the class in the tree, depth first. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of every TextView under the view, one per line. */
    protected static String allText(View view) {
        StringBuilder b = new StringBuilder();
        for (TextView v : all(view, TextView.class)) b.append(v.getText()).append('\n');
        return b.toString();
    }

    /** The view and its descendants of the class, in tree order. */
    protected static <T extends View> List<T> all(View view, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(view)) out.add(cls.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i), cls));
        }
        return out;
    }

    /** The first view under root whose text is exactly the text. */
    protected static TextView withText(View root, String text) {
        for (TextView v : all(root, TextView.class)) if (text.contentEquals(v.getText())) return v;
        throw new AssertionError("no view with text " + text + " in\n" + allText(root));
    }

    /** Lays the list out on a tall screen, so its rows exist as views. */
    protected static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
    }

    /** The screen's fragment of the class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** In the scanner the caller started for a result, types the code, confirms and hands the answer back. */
    protected static void scan(Activity caller, Intent started, String code) {
        Activity scanner = scanned(started, code);
        shadowOf(caller).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scanner the intent opens, after the code is typed and confirmed. */
    protected static Activity scanned(Intent started, String code) {
        Activity scanner = launch(started);
        findFirst(scanner.getWindow().getDecorView(), EditText.class).setText(code);
        findFirst(scanner.getWindow().getDecorView(), Button.class).performClick();
        return scanner;
    }

    /** The dialog the app shows last, once it is one that holds the view with the id (a spinner may show first). */
    protected static Dialog dialogWith(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The laid-out row of the adapter position. */
    protected static View row(RecyclerView rv, int position) {
        layout(rv);
        View v = rv.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, v);
        return v;
    }

    /** A finger tap on the row, as item touch listeners see it. */
    protected static void tap(RecyclerView rv, int position) {
        View v = row(rv, position);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        pass(100);
    }

    /** Waits out the app's double-tap guard (Utils.isFastClick drops taps within a second) before the next tap. */
    protected static void guard() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        pass(1000);
    }

    /** Taps the guarded view once the double-tap guard has passed. */
    protected static void guardedClick(Activity activity, int id) {
        guard();
        click(activity, id);
    }

    /** The device is at the point, with GPS on and the location permissions granted. */
    protected static void deviceAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A picture in the device's pictures folder for the app's photo picker, with the storage and camera permissions granted. */
    protected static void pictureOnDevice(String name, byte[] bytes) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(bytes);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the form's "+" tile, picks the first picture in the picker the app opens and hands it back. */
    protected static void addPhoto(Activity form, int listId) {
        RecyclerView photos = form.findViewById(listId);
        waitUntil(() -> photos.getChildCount() > 0);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        Intent pick = nextStarted();
        Activity picker = launch(pick);
        shadowOf(findFirst(picker.getWindow().getDecorView(), ListView.class)).performItemClick(0);
        findFirst(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pass(100);
    }

    /** Size of the uploaded file the server keeps under the key, or -1. */
    protected static int storedSize(String key) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl().replace("api/v1/", "") + "grid-gs/" + key).openConnection();
            return c.getResponseCode() == 200 ? c.getContentLength() : -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The server's data (or, when it is no object, its whole answer) for one call made with the logged-in user's token. */
    protected static JsonObject api(String path, String... keyValues) {
        JsonObject answer = envelope(path, keyValues);
        assertEquals(answer.toString(), 0, answer.get("errno").getAsInt());
        return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
    }

    /** The server's whole answer (errno, message and data) to one call made with the logged-in user's token. */
    protected static JsonObject envelope(String path, String... keyValues) {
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
}
