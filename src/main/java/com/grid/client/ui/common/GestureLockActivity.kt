/*
 * Asks the user to draw a gesture pattern. If a pattern is stored in SharedPreferences under
 * GlobalVariable.getGestureLockKey, the drawing is checked against it; if none is stored, the user
 * draws a new one twice. The GestureLockView callback set up in initView moves through the state
 * field. A correct or newly confirmed pattern leads to login(). A new pattern is sent to the
 * server by setUserFingerSign and stored locally only when the server answers data == 1. Five
 * wrong attempts start a countdown run by handler message 10, with the remaining seconds saved
 * under "time".
 */
package com.grid.client.ui.common

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.LoginResponse
import com.grid.client.api.response.ModifyPwdResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.MainActivity
import com.grid.client.ui.login.LoginActivity
import com.grid.client.view.GestureLockView

import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.util.SharedPreferences

import java.util.HashMap

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 手势解锁的时候，两种状态 1.登录时首次设置2.登录时直接输入进入
 */
class GestureLockActivity : BaseActivity() {
    /**
     * Read from the "logined" intent extra; when true, login() skips the network login and opens
     * MainActivity directly.
     */
    internal var logined: Boolean = false
    /**
     * Wrong attempts in verify mode; the lockout starts exactly when this reaches 5, and the
     * countdown's end resets it to 0.
     */
    private var errorCount: Int = 0
    private var hasSetFirst = false
    /**
     * Seconds left in the lockout; it is also restored from the "time" preference in onCreate.
     */
    private var errorTime = 60
    /**
     * First drawing of a new pattern, compared with the second drawing and later sent and stored
     * as finger_sign.
     */
    private var first = ""
    private val STATE_VERIFY_OLD_PWD = 1// 验证当前密码
    private val STATE_INPUT_FIRST_PWD = 2// 输入新密码第一次
    private val STATE_INPUT_SECOND_PWD = 3// 输入新密码第二次
    internal var state = STATE_VERIFY_OLD_PWD

    override fun onClick(v: View) {

    }

    /**
     * Each message 10 handles one tick of the lockout countdown. Starting at 60, it shows 60,
     * saves 59, and repeats every second. At errorTime 1 it shows 1 and saves 0. On the next tick
     * it unlocks, about 60 seconds after the start.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            10 -> {
                // Reaching 0 restores the prompt and lock state 1 without posting another tick,
                // which ends the loop.
                if (errorTime == 0) {
                    //密码错误过多计数器完毕
                    (findViewById(R.id.info) as TextView).setTextColor(0xff008cff.toInt())
                    (findViewById(R.id.lock) as GestureLockView).setState(1)
                    (findViewById(R.id.info) as TextView).text = "请绘制解锁图案"
                    errorCount = 0
                } else {
                    //密码错误过多计数器计时
                    (findViewById(R.id.info) as TextView).setTextColor(0xffcccccc.toInt())
                    (findViewById(R.id.info) as TextView).text = "请在" + errorTime + "秒后再试"
                    errorTime--
                    SharedPreferences.getInstance().putInt(applicationContext, "time", errorTime)
                    mHandler.sendEmptyMessageDelayed(10, 1000)
                }
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gesture_lock)
        logined = intent.getBooleanExtra("logined", false)
        // An empty stored pattern means none was set, so the screen starts in set-new-pattern
        // mode.
        var oldPwd = SharedPreferences.getInstance().getString(applicationContext, GlobalVariable.getGestureLockKey(applicationContext), "")
        if (!TextUtils.isEmpty(oldPwd)) {
            (findViewById(R.id.info) as TextView).text = "请绘制解锁图案"
            state = STATE_VERIFY_OLD_PWD// 之前有设置过手势密码
        } else {
            (findViewById(R.id.info) as TextView).text = "请设置手势密码"
            state = STATE_INPUT_FIRST_PWD// 之前没有设置过手势密码
        }
        initView()
        // A saved value such as 23 resumes the lockout at 23 seconds, with the lock view in state
        // 2, before any drawing is accepted.
        if (SharedPreferences.getInstance().getInt(applicationContext, "time", 0) != 0) {
            //回到Activity后继续计时密码错误过多的等待时间
            errorTime = SharedPreferences.getInstance().getInt(applicationContext, "time", 0)
            (findViewById(R.id.lock) as GestureLockView).setState(2)
            mHandler.sendEmptyMessage(10)
        }
    }


    private fun initView() {
        (findViewById(R.id.lock) as GestureLockView).setCallback(GestureLockView.GestureLockCallback { pwdString, result ->
            if (state == STATE_VERIFY_OLD_PWD) {
                // 校验旧密码
                var oldPwd = SharedPreferences.getInstance().getString(applicationContext, GlobalVariable.getGestureLockKey(applicationContext), "")
                // Plain string comparison of the drawn pattern against the stored one.
                if (oldPwd.equals(pwdString)) {
                    result.setRight(true)
                    // 密码正确，解锁，保持解锁状态 进入项目主页
                    login()
                } else {
                    errorCount++
                    if (errorCount == 5) {
                        (findViewById(R.id.lock) as GestureLockView).setState(2)
                        errorTime = 60
                        mHandler.sendEmptyMessage(10)
                        show("密码错误次数达到5次，请60秒后再试")
                        result.setRight(false)
                    } else {
                        show("密码错误，请重新输入")
                    }
                }
            } else if (state == STATE_INPUT_FIRST_PWD) {
                // 获取第一次输入的密码
                first = pwdString
                hasSetFirst = true
                result.setRight(true)
                // 切换状态
                state = STATE_INPUT_SECOND_PWD
                (findViewById(R.id.info) as TextView).text = "请再次输入新手势密码"
            } else if (state == STATE_INPUT_SECOND_PWD) {
                // 判断两次设置的密码是否一样
                if (pwdString == first) {
                    // 设置该密码到远程
                    setUserFingerSign()
                } else {
                    // A mismatch discards the first drawing and returns to the first-entry state,
                    // so both drawings must be redone.
                    show("两次设置的密码不一致")
                    result.setRight(false)
                    hasSetFirst = false
                    state = STATE_INPUT_FIRST_PWD
                    (findViewById(R.id.info) as TextView).text = "请设置新的手势密码"
                }
            }
        })
    }

    /**
     * Sends the token and the confirmed pattern to the server. With no logged-in user, it sends
     * nothing and opens LoginActivity instead.
     */
    private fun setUserFingerSign() {
        var params: HashMap<String, String> = HashMap<String, String>()
        if (GlobalVariable.getLoginUser(this) == null) {
            startActivity(Intent(applicationContext, LoginActivity::class.java))
            finish()
        } else {
            params["token"] = GlobalVariable.getLoginUser(this).access_token
            params.put("finger_sign", first)
            ApiProvider.getInstance().gridService.setUserFingerSign(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<ModifyPwdResp>(this) {
                override fun onNext(t: ModifyPwdResp?) {
                    super.onNext(t)
                    if (t == null) {
                        throw NullPointerException()
                    }
                    // Any data value other than 1 counts as failure. The pattern stays unsaved and
                    // the state is unchanged.
                    if (t.data != 1) {
                        show("设置失败")
                    } else {
                        show("设置成功")
                        SharedPreferences.getInstance().putString(applicationContext, GlobalVariable.getGestureLockKey(applicationContext), first);
                        login()
                    }
                }
            })
        }
    }

    private fun login() {
        // When already logged in, no request is made and MainActivity opens directly.
        if (logined) {
            finish()
            startActivity(Intent(getApplicationContext(), MainActivity::class.java))
        } else {
            showProgressDialog()
            val params = HashMap<String, String>()
            // The credentials come from the "username" and "password" extras passed to this
            // activity.
            params.put("login_name", getIntent().getStringExtra("username"))
            params.put("password", getIntent().getStringExtra("password"))
            ApiProvider.getInstance().gridService.login(params).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<LoginResponse>(getApplicationContext()) {
                override fun onNext(response: LoginResponse) {
                    super.onNext(response)
                    // The returned data becomes the current login user before MainActivity opens.
                    GlobalVariable.setLoginUser(response.data)
                    finish()
                    startActivity(Intent(getApplicationContext(), MainActivity::class.java))
                }

                // A failed login sends the user back to LoginActivity and closes this screen.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    startActivity(Intent(applicationContext, LoginActivity::class.java))
                    finish()
                }

                override fun onCompleted() {
                    dismissProgressDialog()
                    super.onCompleted()
                }
            })
        }
    }

    internal fun show(msg: String) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns false for every key without calling the superclass handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
