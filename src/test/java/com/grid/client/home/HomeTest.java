package com.grid.client.home;

import android.Manifest;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.grid.client.testutil.AppTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the home, list, message and contact job tests share. */
abstract class HomeTest extends AppTest {

    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** The root view of the window shown last (a popup window, a dialog). */
    @SuppressWarnings("unchecked")
    static View lastWindow() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> list = (List<View>) views.get(instance);
            return list.get(list.size() - 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the server from the seed with these records added to the table (JSON objects, seed date tokens
     * allowed), for lists longer than the seed's. Undone after the test.
     */
    static void seedWith(String table, String... records) {
        try {
            JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray rows = seed.getAsJsonArray(table);
            for (String r : records) rows.add(new JsonParser().parse(r));
            File f = File.createTempFile("seed-home", ".json");
            f.deleteOnExit();
            Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("grid.stub.seed", f.getPath());
            SERVER.reset();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void plainSeed() {
        if (System.getProperty("grid.stub.seed") != null) {
            System.clearProperty("grid.stub.seed");
            SERVER.reset();
        }
    }
}
