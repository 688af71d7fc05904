/*
 * Drives the account screens of the app under Robolectric and checks the rules they enforce:
 * binding a phone number, changing and resetting a gesture pattern, locking after failed unlocks,
 * setting a first pattern, changing the password, and ending a session taken over by another
 * device. Each test logs in with `loginAs`, launches the screens in turn from the intents they
 * start, and acts on them with the touch, SMS-code and server-reading helpers of the base class.
 * Results are read from toasts, the prompt text, started intents, the pattern stored locally and
 * what the stub server returns for a fresh login.
 */
package com.grid.client.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.grid.client.R;
import com.grid.client.common.GlobalVariable;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.common.ChangePasswordActivity;
import com.grid.client.ui.common.EditGestureLockActivity;
import com.grid.client.ui.common.GestureLockActivity;
import com.grid.client.ui.common.ValidatePhoneNumberActivity;
import com.grid.client.ui.login.LoginActivity;

import framework.hz.salmon.util.SharedPreferences;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths of the account jobs. */
public class AccountRulesTest extends AccountTest {

    /**
     * Writes the pattern under the same preferences key that `storedPattern` reads, so a test can
     * begin with a pattern already set and later see whether a screen replaced or cleared it.
     */
    private static void storePattern(String pattern) {
        SharedPreferences.getInstance().putString(RuntimeEnvironment.getApplication(),
                GlobalVariable.getGestureLockKey(RuntimeEnvironment.getApplication()), pattern);
    }

    /**
     * The default is an empty string, so a pattern that was never stored and one that was cleared
     * both read as "".
     */
    private static String storedPattern() {
        return SharedPreferences.getInstance().getString(RuntimeEnvironment.getApplication(),
                GlobalVariable.getGestureLockKey(RuntimeEnvironment.getApplication()), "");
    }

    /**
     * Builds the lock screen's start intent. The password extra is used to log in once the pattern
     * is accepted, so a wrong password here leads to the login screen instead of the main one.
     */
    private static Intent unlock(String password) {
        return new Intent(RuntimeEnvironment.getApplication(), GestureLockActivity.class)
                .putExtra("username", "xiaowangge").putExtra("password", password);
    }

    @Test
    public void bindingRefusesAMissingCodeABadNumberAndAWrongCodeAndBackLogsOut() {
        // This account's server record has an empty mobile, which stays empty below, so opening
        // the main screen starts the phone validation screen at once.
        MainActivity main = launch(loginAs("xiaowangge2"));
        ValidatePhoneNumberActivity validate = launch(nextStarted());
        // Submitting with nothing filled in is refused for the missing code first, so the code is
        // checked before the number.
        click(validate, R.id.btn_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A seven-digit number with a code present gets the format error, which shows the number
        // format is checked once a code is there.
        type(validate, R.id.tel, "1391111");
        type(validate, R.id.validateCode, "123456");
        click(validate, R.id.btn_submit);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        type(validate, R.id.tel, "13911113333");
        // `requestCode` returns the code the stub server recorded for this number. The typed code
        // is chosen to differ from it: "111111" if the real code is "000000", otherwise "000000".
        String code = requestCode(validate, "13911113333");
        type(validate, R.id.validateCode, code.equals("000000") ? "111111" : "000000");
        click(validate, R.id.btn_submit);
        // The wrong code is only rejected by the server, so the test waits for the toast rather
        // than reading it at once.
        waitUntil(() -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(validate.isFinishing());
        assertEquals("", serverUser("xiaowangge2").get("mobile").getAsString());

        // Pressing back on this forced binding screen logs out. It starts the login screen with
        // `autoLogin` set and finishes both the main and the validation screens.
        validate.onBackPressed();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("autoLogin", false));
        assertTrue(main.isFinishing());
        assertTrue(validate.isFinishing());
    }

    @Test
    public void changingAPatternAsksTheOldOneAndRefusesAMismatch() {
        MainActivity main = launch(loginAs("xiaowangge"));
        // Seeded after login and before the edit screen opens, so the edit screen starts by asking
        // for this current pattern.
        storePattern("123");
        click(main, R.id.iv_ge_pwd);
        EditGestureLockActivity edit = launch(nextStarted());
        assertEquals("请输入当前手势密码", text(edit, R.id.info));
        // A wrong current pattern gives the error toast and keeps the prompt on the current
        // pattern.
        draw(edit, "456");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入当前手势密码", text(edit, R.id.info));
        draw(edit, "123");
        assertEquals("请设置新的手势密码", text(edit, R.id.info));

        // Two different new patterns are refused, the prompt goes back to setting a new one, and
        // the stored pattern stays "123". Nothing is written until both drawings match.
        draw(edit, "159");
        draw(edit, "357");
        assertEquals("两次设置的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("请设置新的手势密码", text(edit, R.id.info));
        assertFalse(edit.isFinishing());
        assertEquals("123", storedPattern());
    }

    @Test
    public void aForgottenPatternIsClearedByACodeSentToTheUsersNumber() {
        MainActivity main = launch(loginAs("xiaowangge"));
        storePattern("123");
        click(main, R.id.iv_ge_pwd);
        EditGestureLockActivity edit = launch(nextStarted());
        // The forgot action opens phone validation with `type` 1. That screen shows the number on
        // file and has no number to type.
        click(edit, R.id.clear_old_pwd);
        Intent forgot = nextStarted();
        assertEquals(1, forgot.getIntExtra("type", 0));
        ValidatePhoneNumberActivity validate = launch(forgot);
        assertEquals("13800000006", text(validate, R.id.tv_tel));
        type(validate, R.id.validateCode, requestCode(validate, "13800000006"));
        click(validate, R.id.btn_submit);

        waitUntil(validate::isFinishing);
        assertEquals("手势密码已清空，请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("", storedPattern());
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        // Robolectric does not hand the result back to the caller by itself, so the test passes
        // `RESULT_OK` to the edit screen. The edit screen then asks for a new pattern from the
        // start.
        shadowOf(edit).receiveResult(forgot, Activity.RESULT_OK, null);
        assertEquals("请设置手势密码", text(edit, R.id.info));
    }

    @Test
    public void fiveWrongPatternsLockTheScreenForSixtySecondsAcrossReopening() {
        loginAs("xiaowangge");
        storePattern("14789");
        GestureLockActivity lock = launch(unlock("123456"));
        // Each of the first four wrong drawings only shows the plain error toast.
        for (int i = 1; i <= 4; i++) {
            draw(lock, "123");
            assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        }
        // The fifth wrong drawing locks the screen. After that even the correct pattern starts
        // nothing.
        draw(lock, "123");
        assertEquals("密码错误次数达到5次，请60秒后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("请在60秒后再试", text(lock, R.id.info));
        draw(lock, "14789");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A fresh lock screen shows the remaining time instead of a new 60 seconds, so the lockout
        // outlives the screen that set it.
        GestureLockActivity again = launch(unlock("wrong"));
        assertEquals("请在59秒后再试", text(again, R.id.info));
        draw(again, "14789");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Advancing the main looper's clock 61 seconds passes the lockout, and the prompt goes
        // back to asking for the unlock pattern.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("请绘制解锁图案", text(again, R.id.info));
        // Unlocked, it logs in with the extras it got: a wrong password leads back to the login screen.
        draw(again, "14789");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutAPatternTheLockScreenSetsOneAndOpensMain() {
        loginAs("xiaowangge");
        // With `logined` set and no stored pattern, the lock screen starts in setup mode.
        GestureLockActivity lock = launch(unlock("123456").putExtra("logined", true));
        assertEquals("请设置手势密码", text(lock, R.id.info));
        // "258" and "2581" differ, so this pair is refused. The next matching pair is stored
        // locally, sent to the server as `finger_sign`, and opens the main screen.
        draw(lock, "258");
        draw(lock, "2581");
        assertEquals("两次设置的密码不一致", ShadowToast.getTextOfLatestToast());
        draw(lock, "258");
        draw(lock, "258");

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("258", storedPattern());
        assertEquals("258", serverUser("xiaowangge").get("finger_sign").getAsString());
    }

    @Test
    public void passwordChangeChecksItsInputsAndTheOldPassword() {
        loginAs("xiaowangge");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row holds the old password, the new one, the confirmation and the toast expected.
        // The row order follows the order of the checks: old empty, new empty, confirmation empty,
        // new shorter than 6 ("abc12" has 5 characters), then confirmation different.
        String[][] cases = {
                {"", "", "", "请输入密码"},
                {"123456", "", "", "请输入新登录密码"},
                {"123456", "abc123", "", "请输入确认密码"},
                {"123456", "abc12", "abc12", "密码长度最少6位"},
                {"123456", "abc123", "abc124", "确认密码与新设置密码不一致"},
        };
        // All three fields are retyped on each pass, so no row depends on text left over from the
        // row before it.
        for (String[] c : cases) {
            type(change, R.id.oldpassword, c[0]);
            type(change, R.id.newpassword, c[1]);
            type(change, R.id.password_confirm, c[2]);
            click(change, R.id.reg_btn_next);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A form that passes every local check is still refused by the server when the old
        // password is wrong, and the screen stays open.
        type(change, R.id.oldpassword, "654321");
        type(change, R.id.newpassword, "abc123");
        type(change, R.id.password_confirm, "abc123");
        click(change, R.id.reg_btn_next);
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // The server still takes the old password.
        assertEquals("xiaowangge", serverUser("xiaowangge").get("login_name").getAsString());
    }

    @Test
    public void aLoginOnAnotherDeviceEndsTheSessionWithItsOwnMessage() {
        Intent start = loginAs("xiaowangge");
        // The takeover is registered before the main screen launches, so the first server call
        // made by main gets the other-device answer.
        SERVER.loginElsewhere("xiaowangge");
        MainActivity main = launch(start);

        // The session ends with a login screen, the other-device message and the main screen
        // finished.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("您的账号已在其他设备中登录，如非本人操作，则密码可能已经泄露，建议及时修改密码",
                ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
