/*
 * Verifies a phone number by SMS code and then, depending on the mode passed in the intent, either
 * clears the gesture password or binds the number to the logged-in account. onCreate reads the
 * mode and sets up the header. The code button requests a code, remembers its id and the number it
 * went to, and starts a countdown that handleMessage drives. Submit checks the inputs locally,
 * validates the code on the server and, in binding mode, chains into bindTel. Network calls run on
 * the io scheduler and deliver results on the main thread, and in binding mode leaving the screen
 * returns to login.
 */
package com.grid.client.ui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.Toast

import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.BindTelResponse
import com.grid.client.api.response.GetVercodeResponse
import com.grid.client.api.response.ValidateCodeResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.login.LoginActivity
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils

import framework.hz.salmon.base.AppManager
import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.util.SharedPreferences

import kotlinx.android.synthetic.main.activity_validate_phone_number.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 手机号验证
 */
class ValidatePhoneNumberActivity : BaseActivity() {

    /**
     * 短信验证码id
     */
    internal var code: Int? = null
    private var force = false
    /**
     * Number the last code was sent to. Submit rejects the form when the field no longer matches
     * it, so a code is only checked against the number it was requested for.
     */
    private var codeTel: String? = null
    /**
     * Seconds left in the resend countdown. It is shown on the code button and reset to 60 when
     * the countdown ends.
     */
    private var timeRemained = 60
    /**
     * 1 清空手势密码
     * 2 绑定手机
     */
    private var type = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_phone_number)
        // A missing extra falls back to mode 1 and to non-forced.
        type = intent.getIntExtra("type", 1)
        force = intent.getBooleanExtra("force", false)

        top_header1.setPadding(0, Utils.getStatusHeight(this), 0, 0)
        if (type == 1) {
            top_header1.setTitle("清空手势密码")
            // In mode 1 the editable field is hidden but still filled with the logged-in user's
            // number, because the code request and the submit checks both read the number from
            // tel.
            tel.visibility = View.GONE
            tv_tel.visibility = View.VISIBLE
            tel.setText(GlobalVariable.getLoginUser(this).mobile)
            tv_tel.setText(GlobalVariable.getLoginUser(this).mobile)
        } else {
            top_header1.setTitle("绑定手机号")
        }
        get_validate_code_btn.setOnClickListener(this)
        btn_submit.setOnClickListener(this)
    }

    /**
     * Called only in mode 2, after the server has accepted the code; sends the access token with
     * the entered number as the new mobile.
     */
    private fun bindTel() {
        val param = HashMap<String, String>()
        param["token"] = GlobalVariable.getLoginUser(this).access_token
        param["new_mobile"] = tel.text.toString()
        showProgressDialog()
        ApiProvider.getInstance().gridService.bindTel(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<BindTelResponse>(applicationContext) {
                    override fun onCompleted() {
                        dismissProgressDialog()
                        super.onCompleted()
                    }

                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        super.onError(e)
                    }

                    override fun onNext(response: BindTelResponse) {
                        super.onNext(response)
                        // Only a data value of 1 counts as success: the cached login user's mobile
                        // is updated and the screen closes. Any other value leaves the screen open
                        // with nothing shown from here.
                        if (response.data == 1) {
                            Toast.makeText(this@ValidatePhoneNumberActivity, "手机号绑定成功", Toast.LENGTH_SHORT).show()
                            GlobalVariable.getLoginUser(this@ValidatePhoneNumberActivity).mobile = tel.text.toString()
                            finish()
                        }
                    }

                })
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            101 -> {
                // Each 101 message is one tick. The first arrives a second after a code is sent,
                // shows 60s and decrements, so the button shows 60s down to 1s over about a
                // minute; the tick after that restores the label and resets the counter to 60.
                if (timeRemained > 0) {
                    get_validate_code_btn.text = "${timeRemained}s"
                    timeRemained--
                    mHandler.sendEmptyMessageDelayed(101, 1000)
                } else {
                    get_validate_code_btn.text = "获取验证码"
                    timeRemained = 60
                }

            }
        }
        return true
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.get_validate_code_btn -> {
                // countdown in progress
                if (get_validate_code_btn.text.toString().contains("s")) {
                    // Countdown labels end in s while the idle label contains none, so taps during
                    // the countdown are ignored.
                    return
                }
                if (tel.text.toString() == "") {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                val param = HashMap<String, String>()
                param["tel"] = tel.text.toString()
                showProgressDialog()
                ApiProvider.getInstance().gridService.getVerCode(param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseSubscriber<GetVercodeResponse>(applicationContext) {
                            override fun onCompleted() {
                                dismissProgressDialog()
                                super.onCompleted()
                            }

                            override fun onError(e: Throwable) {
                                dismissProgressDialog()
                                super.onError(e)
                            }

                            override fun onNext(response: GetVercodeResponse) {
                                super.onNext(response)
                                if (!response.data.code.toString().isNullOrEmpty()) {
                                    // The code id and the number are stored together so submit can
                                    // send the id and compare the number, and the countdown only
                                    // starts after a successful response.
                                    code = response.data.code
                                    codeTel = param["tel"]
                                    mHandler.sendEmptyMessageDelayed(101, 1000)
                                }


                            }

                        })
            }
            R.id.btn_submit -> {
                // Checked in order: code present, number present, number format, number matches the
                // one the code was sent to; the first failure shows its message and stops.
                if (validateCode.text.toString().isEmpty()) {
                    ToastUtil.showShort(this, "请输入验证码")
                    return
                }
                if (tel.text.toString().isEmpty()) {
                    ToastUtil.showShort(this, "请输入手机号")
                    return
                }
                if (!Utils.isMobileNO(tel.text.toString())) {
                    ToastUtil.showShort(this, "手机号格式错误")
                    return
                }
                if (tel.text.toString() != codeTel) {
                    ToastUtil.showShort(this, "请重新获取验证码")
                    return
                }

                val paramValidate = HashMap<String, String>()
                // The server checks the typed code against the id from the last code request.
                paramValidate["code_id"] = code.toString()
                paramValidate["code"] = validateCode.text.toString()

                ApiProvider.getInstance().gridService.appValidateCode(paramValidate)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseSubscriber<ValidateCodeResp>(this@ValidatePhoneNumberActivity) {
                            override fun onNext(t: ValidateCodeResp?) {
                                super.onNext(t)
                                // A validate_result of 1 means the code was accepted, and the
                                // action then depends on the mode; any other value only shows the
                                // error toast.
                                if (t!!.data.validate_result==1) {
                                    if (type == 1) {
                                        Toast.makeText(applicationContext, "手势密码已清空，请重新设置", Toast.LENGTH_SHORT).show()
                                        // An empty string is written under the current user's
                                        // gesture-lock key, and RESULT_OK is returned to the
                                        // caller before closing.
                                        SharedPreferences.getInstance().putString(this@ValidatePhoneNumberActivity.applicationContext, GlobalVariable.getGestureLockKey(this@ValidatePhoneNumberActivity.applicationContext), "")
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    } else {
                                        // Binding is a second request, made only after the code
                                        // passes.
                                        bindTel()
                                    }

                                } else {
                                    ToastUtil.showShort(this@ValidatePhoneNumberActivity,"验证码输入错误")
                                }
                            }

                        })


            }
        }
    }


    override fun finish() {
        super.finish()
        // Hides the soft keyboard on every close, including closes triggered from the response
        // handlers.
        hintKeyBoard()
    }

    override fun goBack(view: View) {
        // In binding mode the header back action does not just close; it goes to login, the same
        // as the system back key below.
        if(type == 2){
            toLogin()
        }else{
            finish()
        }
    }


    override fun onBackPressed() {
        if(type == 2){
            toLogin()
        }else{
            finish()
        }
    }

    fun toLogin() {
        // Every activity tracked by AppManager is closed first, so login starts on a cleared stack
        // with autoLogin set, and this screen is finished as well.
        AppManager.getAppManager().finishAllActivity()
        val intent2 = Intent(this,LoginActivity::class.java)
        intent2.putExtra("autoLogin",true)
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent2)
        finish()
    }
}
