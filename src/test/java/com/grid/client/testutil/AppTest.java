package com.grid.client.testutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.grid.client.R;
import com.grid.client.common.GlobalVariable;
import com.grid.client.ui.login.LoginActivity;
import com.grid.stubserver.GridStubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    protected static int itemCount(android.support.v7.widget.RecyclerView list) {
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

    /** The server's data (or, when it is no object, its whole answer) for one call made with the logged-in user's token. */
    protected static JsonObject api(String path, String... keyValues) {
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
                JsonObject answer = new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
                assertEquals(answer.toString(), 0, answer.get("errno").getAsInt());
                return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
