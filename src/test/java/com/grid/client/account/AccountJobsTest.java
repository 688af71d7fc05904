/*
 * Robolectric tests of account tasks, each starting from loginAs for a test account. They drive
 * activities by view id and check the outcome through toasts, started intents, finishing flags,
 * the shared preferences file and the records that serverUser returns.
 */
package com.grid.client.account;

import android.app.Dialog;
import android.content.Intent;

import com.grid.client.R;
import com.grid.client.common.GlobalVariable;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.common.AboutActivity;
import com.grid.client.ui.common.ChangePasswordActivity;
import com.grid.client.ui.common.EditGestureLockActivity;
import com.grid.client.ui.common.GestureLockActivity;
import com.grid.client.ui.common.ValidatePhoneNumberActivity;
import com.grid.client.ui.login.LoginActivity;

import framework.hz.salmon.util.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a number, the gesture lock, the password, the mine tab and the session's end, each from the login. */
public class AccountJobsTest extends AccountTest {

    @Test
    public void userWithoutMobileBindsANumberAndMainStays() {
        // For this account, main next starts the number-binding screen with extra type 2.
        MainActivity main = launch(loginAs("xiaowangge2"));
        Intent bind = nextStarted();
        assertEquals(2, bind.getIntExtra("type", 0));
        ValidatePhoneNumberActivity validate = launch(bind);
        type(validate, R.id.tel, "13911112222");
        // The code typed is whatever requestCode returns for this same number.
        type(validate, R.id.validateCode, requestCode(validate, "13911112222"));
        click(validate, R.id.btn_submit);

        // Submitting does not finish at once, so the test waits for the screen to finish before
        // reading the toast.
        waitUntil(validate::isFinishing);
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13911112222", serverUser("xiaowangge2").get("mobile").getAsString());
        // A new main is built after binding; draining every started intent checks that it no
        // longer asks for a number now that the server holds one.
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(ValidatePhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void mineTabSetsAGesturePatternKeptHereAndOnTheServer() {
        MainActivity main = launch(loginAs("xiaowangge"));
        click(main, R.id.iv_ge_pwd);
        EditGestureLockActivity edit = launch(nextStarted());
        assertEquals("请设置手势密码", text(edit, R.id.info));
        // The pattern is drawn twice, once to set it and once to confirm it; the info text shows
        // which step the screen is on.
        draw(edit, "1235");
        assertEquals("请再次输入新手势密码", text(edit, R.id.info));
        draw(edit, "1235");

        waitUntil(edit::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The pattern is stored locally under the per-user key from GlobalVariable and is also
        // uploaded as finger_sign.
        assertEquals("1235", SharedPreferences.getInstance().getString(edit, GlobalVariable.getGestureLockKey(edit), ""));
        assertEquals("1235", serverUser("xiaowangge").get("finger_sign").getAsString());
    }

    @Test
    public void storedPatternUnlocksAndLogsInWithTheGivenAccount() {
        loginAs("xiaowangge");
        // The first login's token is kept to show later that unlocking logged in again.
        String oldToken = GlobalVariable.getLoginUser(RuntimeEnvironment.getApplication()).getAccess_token();
        // Seeding a stored pattern makes the lock screen ask for it to be drawn rather than set.
        SharedPreferences.getInstance().putString(RuntimeEnvironment.getApplication(),
                GlobalVariable.getGestureLockKey(RuntimeEnvironment.getApplication()), "14789");
        // The account name and password ride along as extras; drawing the matching pattern logs in
        // with them.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GestureLockActivity.class)
                .putExtra("username", "xiaowangge").putExtra("password", "123456");
        GestureLockActivity lock = launch(start);
        assertEquals("请绘制解锁图案", text(lock, R.id.info));
        draw(lock, "14789");

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(lock.isFinishing());
        // A new token proves a fresh login, not reuse of the stored session.
        assertFalse(oldToken.equals(GlobalVariable.getLoginUser(lock).getAccess_token()));
    }

    @Test
    public void mineTabChangesThePasswordAndOnlyTheNewOneLogsIn() {
        MainActivity main = launch(loginAs("xiaowangge"));
        click(main, R.id.iv_pwd);
        ChangePasswordActivity change = launch(nextStarted());
        type(change, R.id.oldpassword, "123456");
        type(change, R.id.newpassword, "abc12345");
        type(change, R.id.password_confirm, "abc12345");
        click(change, R.id.reg_btn_next);
        waitUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // A new login screen: the old password must now fail with the server's error toast, and
        // then the new one reaches main.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, "xiaowangge");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // The failed attempt is awaited by its toast before the new password is tried.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_password, "abc12345");
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mineTabShowsTheUserTheVersionAndAbout() {
        MainActivity main = launch(loginAs("xiaowangge"));
        // The name, role and phone shown come from this account's record on the test server.
        assertEquals("周小网格", text(main, R.id.tv_usernmae));
        assertEquals("小网格员", text(main, R.id.tv_role));
        assertEquals("13800000006", text(main, R.id.tv_phone));

        click(main, R.id.iv_update);
        assertEquals("当前版本1.0, 已经是最新版本",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(main, R.id.iv_about);
        AboutActivity about = launch(nextStarted());
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }

    @Test
    public void logOutAfterConfirmingForgetsTheSavedLogin() {
        MainActivity main = launch(loginAs("xiaowangge"));
        click(main, R.id.iv_logout);
        // The first round cancels, so the dialog closes and main stays; the second round confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());

        click(main, R.id.iv_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The default x shows that userId is present and blank after logout, not just missing.
        assertEquals("", SharedPreferences.getInstance().getString(main, "userId", "x"));
        // The login screen opened after logout shows no saved password.
        assertEquals("", text(launch(login), R.id.et_password));
    }

    @Test
    public void aTokenTheServerDidNotIssueEndsTheSession() {
        Intent start = loginAs("xiaowangge");
        // A token the server never issued makes main's first request fail, which sends the app
        // back to login with a timeout toast and finishes main.
        GlobalVariable.getLoginUser(RuntimeEnvironment.getApplication()).setAccess_token("expired");
        MainActivity main = launch(start);

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("登录超时", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
