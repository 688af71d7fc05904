/*
 * Shows a login form, pre-filled from saved credentials, checks it, and sends the credentials to
 * the grid service's login call. On success, the returned user becomes the global login user, and
 * the typed name, password and user id are saved in shared preferences for the next launch.
 * MainActivity is then started with a "logined" flag. The same login call also runs whenever a
 * returned activity result is RESULT_OK, using whatever the two fields hold at that moment. A
 * progress dialog covers the request and is closed on completion or error.
 */
package com.grid.client.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.grid.client.R;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.response.LoginResponse;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.common.GlobalVariable;
import com.grid.client.ui.MainActivity;
import com.grid.client.util.ToastUtil;

import framework.hz.salmon.base.BaseActivity;
import framework.hz.salmon.util.SharedPreferences;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_mobile)
    EditText input_username;
    @BindView(R.id.et_password)
    EditText input_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Both values default to "" and the fields are filled only when both were saved, so a lone
        // saved name or password is ignored.
        String userId = SharedPreferences.getInstance().getString(LoginActivity.this.getApplicationContext(), "userId", "");
        String password = SharedPreferences.getInstance().getString(LoginActivity.this.getApplicationContext(), "password", "");
        if (!userId.equals("") && !password.equals("")) {
            input_password.setText(password);
            input_username.setText(userId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any child activity that returns RESULT_OK starts a
        // login with the current field contents.
        if (resultCode == RESULT_OK) {
            autoLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void autoLogin(){
        showProgressDialog();
        // The request always carries app=iot along with the raw field text; autoLogin itself does
        // no empty check, so only the button path validates the input.
        Map<String,String> params = new HashMap<>();
        params.put("login_name",input_username.getText().toString());
        params.put("password",input_password.getText().toString());
        params.put("app","iot");
        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // which lets them dismiss the dialog, show toasts and start activities directly.
        ApiProvider.getInstance().gridService
                .login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<LoginResponse>(getApplicationContext()) {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                        super.onCompleted();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Only connection failures and timeouts get the "cannot connect to server"
                        // toast here; other errors are left to BaseSubscriber.onError, and the
                        // dialog is dismissed on either path.
                        if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
                            ToastUtil.showShort( LoginActivity.this,"连接服务器失败");
                        }
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(LoginResponse response) {
                        super.onNext(response);
                        GlobalVariable.setLoginUser(response.getData());
                        // The fields are read again when the response arrives, so whatever they
                        // hold then is what gets saved, not what was sent.
                        SharedPreferences.getInstance().putString(LoginActivity.this.getApplicationContext(),"userId",input_username.getText().toString());
                        SharedPreferences.getInstance().putString(LoginActivity.this.getApplicationContext(),"password",input_password.getText().toString());
                        // The user id is turned into a string by appending "" because it is kept
                        // with putString.
                        SharedPreferences.getInstance().putString(LoginActivity.this.getApplicationContext(),"id",GlobalVariable.getLoginUser(LoginActivity.this.getApplicationContext()).getId()+"");
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("logined", true);
                        startActivity(intent);
                    }
                });
    }

    @Override
    @OnClick(R.id.btn_login)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The username is checked before the password, so with both empty only the
                // username prompt appears; whitespace-only input passes the check.
                if (TextUtils.isEmpty(input_username.getText().toString())) {
                    Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(input_password.getText().toString())) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    autoLogin();
                }
                    break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
