/*
 * Runs a small state machine for changing or first setting the gesture lock pattern. onCreate
 * picks the starting state from whether a pattern is already stored, and the GestureLockView
 * callback moves through verifying the old pattern, entering a new one and confirming it. A
 * confirmed pattern is sent to the server, and only on success is it saved locally and RESULT_OK
 * returned. The clear_old_pwd button offers phone validation instead, which skips the old-pattern
 * check.
 */
package com.grid.client.ui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.grid.client.api.ApiProvider
import com.grid.client.api.response.ModifyPwdResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.view.GestureLockView
import com.gsgrid.client.R

import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.util.SharedPreferences

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EditGestureLockActivity:BaseActivity(){
    /**
     * Read from the "force" intent extra in onCreate; when true, the back key does not close the
     * screen.
     */
    var force=false
    /**
     * Set after the first entry and cleared on a confirmation mismatch.
     */
    private var hasSetFirst=false
    /**
     * Pattern from the first entry: the confirmation is compared against it, and it is what gets
     * sent to the server and stored.
     */
    private var first=""
    private val STATE_VERIFY_OLD_PWD=1
    private val STATE_INPUT_FIRST_PWD=2
    private val STATE_INPUT_SECOND_PWD=3
    /**
     * Drives which branch onFinish takes; onCreate always overwrites this initial value.
     */
    internal var state=STATE_VERIFY_OLD_PWD

    override fun onClick(v: View?) {
       // Only the clear_old_pwd view is handled here; clicks on anything else are ignored.
       if(v?.id==R.id.clear_old_pwd)
       {
           var intent= Intent(applicationContext,ValidatePhoneNumberActivity::class.java)
           intent.putExtra("type",1)
           // 101: request code for retrieving the password via phone validation
           startActivityForResult(intent,101)
       }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode)
        {
            101->
            {
                 // Validation succeeded, so the old pattern is never asked for and the user goes
                 // straight to first entry; a cancelled result leaves the state unchanged.
                 if(resultCode== Activity.RESULT_OK) {
                     state = STATE_INPUT_FIRST_PWD
                     findViewById<TextView>(com.grid.client.R.id.clear_old_pwd).visibility=View.GONE
                     findViewById<TextView>(com.grid.client.R.id.info).text="请设置手势密码"
                 }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun handleMessage(msg: Message?): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.grid.client.R.layout.activity_gesture_lock)
        // Without a logged-in user the screen closes before any state or listener is set up.
        if(GlobalVariable.getLoginUser(this)==null)
        {
            finish()
            return
        }
        force=intent.getBooleanExtra("force",false)
        val pwd=SharedPreferences.getInstance().getString(applicationContext, GlobalVariable.getGestureLockKey(applicationContext),"")
        // A stored pattern must be verified first; otherwise there is nothing to verify and setup
        // starts at first entry.
        if(!TextUtils.isEmpty(pwd))
        {
            findViewById<TextView>(com.grid.client.R.id.info).text="请输入当前手势密码"
            findViewById<TextView>(com.grid.client.R.id.clear_old_pwd).visibility=View.VISIBLE
            state=STATE_VERIFY_OLD_PWD
        }else{
            findViewById<TextView>(com.grid.client.R.id.clear_old_pwd).visibility=View.GONE
            findViewById<TextView>(com.grid.client.R.id.info).text="请设置手势密码"
            state=STATE_INPUT_FIRST_PWD
        }
        initView()
        findViewById<TextView>(com.grid.client.R.id.clear_old_pwd).setOnClickListener(this)
    }

    private fun initView() {
        findViewById<GestureLockView>(com.grid.client.R.id.lock).setCallback(object : GestureLockView.GestureLockCallback {
            override fun onFinish(pwdString: String?, result: GestureLockView.Result?) {
                when(state)
                {
                    STATE_VERIFY_OLD_PWD->{
                       // The stored pattern is re-read on every attempt and compared as a string;
                       // a wrong entry keeps the state so the user can retry.
                       val oldPwd=SharedPreferences.getInstance().getString(applicationContext, GlobalVariable.getGestureLockKey(applicationContext),"")
                       if(oldPwd==pwdString)
                       {
                           // result.right tells the view whether to show the entry as correct.
                           result!!.right=true
                           state=STATE_INPUT_FIRST_PWD
                           findViewById<TextView>(com.grid.client.R.id.info).text="请设置新的手势密码"
                           findViewById<TextView>(com.grid.client.R.id.clear_old_pwd).visibility=View.GONE
                       }else{
                           show("密码错误，请重新输入")
                           result!!.right=false
                       }
                    }
                    STATE_INPUT_FIRST_PWD->{
                        // Any pattern is accepted as the first entry; it is only checked against
                        // the confirmation.
                        first=pwdString!!
                        hasSetFirst=true
                        result!!.right=true
                        state=STATE_INPUT_SECOND_PWD
                        findViewById<TextView>(com.grid.client.R.id.info).text="请再次输入新手势密码"
                    }
                    STATE_INPUT_SECOND_PWD->{
                        if(pwdString==first) {
                            // On a match nothing changes locally until the server answers, so the
                            // state stays at confirmation.
                            setUserFingerSign()
                        }
                        else
                        {
                            show("两次设置的密码不一致")
                            // A mismatch discards the first entry and restarts from first entry.
                            result!!.right=false
                            hasSetFirst=false
                            state=STATE_INPUT_FIRST_PWD
                            findViewById<TextView>(com.grid.client.R.id.info).text="请设置新的手势密码"
                        }

                    }
                }
            }
        })
    }


    private fun setUserFingerSign(){
        val params=HashMap<String,String>()
        val access_token=GlobalVariable.getLoginUser(this).access_token
        // The request carries the login token plus the new pattern; it runs on the io scheduler
        // and its result is delivered on the main thread.
        params["token"]=access_token!!

        params["finger_sign"]=first
        ApiProvider.getInstance().gridService.setUserFingerSign(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseSubscriber<ModifyPwdResp>(this){
                    override fun onNext(t: ModifyPwdResp?) {
                        super.onNext(t)
                        // Only data == 1 counts as success; on failure the activity stays open in
                        // the confirmation state, so entering the same pattern again retries the
                        // request.
                        if(t!!.data!=1){
                          show("设置失败")
                        }else{
                            show("设置成功")
                            SharedPreferences.getInstance()
                                    .putString(applicationContext, GlobalVariable.getGestureLockKey(applicationContext),first)
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                })
    }

    internal fun show(msg: String) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // When force is set, the back key does not reach finish here.
        if(keyCode==KeyEvent.KEYCODE_BACK && !force)
        {
            finish()
        }
        return false
    }
}
