package com.grid.client.misc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;

import com.grid.client.testutil.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the unopened screens' tests share: the device's fix and permissions, a picture to pick, the server's answers. */
abstract class MiscTest extends AppTest {
    /** Next to 西园宾馆 (unit 102), inside 西园一小网格. */
    static final double LAT = 31.795, LNG = 117.18;

    @Before
    public void device() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        gps(true);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "fire.jpg"))) {
            out.write("fire photo".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Switches the GPS provider, whose last fix the location stand-in reports. */
    static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? fix : null);
    }

    /** Waits out the app's double-tap guard, which reads the wall clock. */
    static void guard() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        pass(1000);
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
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pass(100);
    }

    /** Size of what the server stores under the key (an uploaded picture), or -1. */
    static int stored(String key) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl().replace("api/v1/", "") + key).openConnection();
            return c.getResponseCode() == 200 ? c.getContentLength() : -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
