/*
 * Drives the login screen under Robolectric against the stub server, which AppTest resets before
 * each test. The first test logs in with the seeded password, checks that MainActivity opens with
 * four pager pages, and checks that a new login screen comes back with the name and password
 * filled in. The second sends a wrong password and expects the server's message as a toast, with
 * no activity started. The third taps login with empty fields and expects local refusal toasts,
 * with no user saved.
 */
package com.grid.client.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.grid.client.R;
import com.grid.client.common.GlobalVariable;
import com.grid.client.testutil.AppTest;
import com.grid.client.ui.login.LoginActivity;

import framework.hz.salmon.util.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log in from the app's start. */
public class LoginTest extends AppTest {

    @Test
    public void rightPasswordOpensMainWithFourTabsAndFillsTheNextStart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, "xiaowangge");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);

        // nextStarted idles the main looper until the login callback starts an activity, so the
        // checks below run only after the server has answered.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("周小网格", GlobalVariable.getLoginUser(login).getReal_name());
        MainActivity mainActivity = launch(main);
        assertEquals(4, ((ViewPager) mainActivity.findViewById(R.id.view_pager)).getAdapter().getCount());

        // A fresh LoginActivity shows these values only if the successful login stored them for
        // the next start.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("xiaowangge", ((EditText) again.findViewById(R.id.et_mobile)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, "xiaowangge");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);

        // The toast follows the server's answer, which arrives off the main thread, so the test
        // waits instead of checking right after the click.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyNameOrPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are refused before any request, so the single looper idle inside click is
        // enough to see the toast.
        click(login, R.id.btn_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mobile, "xiaowangge");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The stored userId is still the default, so neither refused tap saved a login.
        assertEquals("", SharedPreferences.getInstance().getString(login, "userId", ""));
    }
}
