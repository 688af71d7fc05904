package com.grid.client.account;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.grid.client.R;
import com.grid.client.testutil.AppTest;
import com.grid.client.view.GestureLockView;
import com.grid.stubserver.GridStubServer;

import framework.hz.salmon.base.BaseActivity;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotEquals;

/** Helpers of the account job tests: drawing a gesture, asking for an SMS code, reading the user the server keeps. */
abstract class AccountTest extends AppTest {

    /** Draws the pattern ("1235": nodes 1..9 row by row) on the screen's gesture pad with simulated touches. */
    static void draw(Activity activity, String pattern) {
        GestureLockView pad = activity.findViewById(R.id.lock);
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        assertNotEquals(0f, cell, 0f);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= pattern.length(); i++) {
            int n = pattern.charAt(Math.min(i, pattern.length() - 1)) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t, action, cell * (n % 3) + cell / 2, cell * (n / 3) + cell / 2, 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
        waitUntil(() -> true);
    }

    /** Taps "get code" on a phone validation screen and returns the code the server "sent" to the number. */
    static String requestCode(BaseActivity validate, String tel) {
        String before = GridStubServer.lastSmsCode(tel);
        click(validate, R.id.get_validate_code_btn);
        waitUntil(() -> !validate.mProgressDialog.isShowing());
        String code = GridStubServer.lastSmsCode(tel);
        assertNotEquals(before, code);
        return code;
    }

    /** The user as the server now answers a fresh login (password 123456). */
    static JsonObject serverUser(String loginName) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + "passport/auth").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("login_name=" + URLEncoder.encode(loginName, "UTF-8") + "&password=123456").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
