package com.grid.client.misc;

import android.content.Context;
import android.location.LocationManager;

import com.grid.client.testutil.AppTest;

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
        deviceAt(LAT, LNG);
        pictureOnDevice("fire.jpg", "fire photo".getBytes(StandardCharsets.UTF_8));
    }

    /** Switches the GPS provider off, with no last fix for the location stand-in to report. */
    static void gpsOff() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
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
