/*
 * Lets the logged-in user change their password. Three text fields are checked in order, and the
 * first failing check shows a toast and stops. Only when every check passes is an update request
 * sent with the new password, the old password and the login name. The request runs on an IO
 * thread and its callbacks run on the main thread. A progress dialog stays up until a callback
 * arrives, and the screen closes only when the response data equals 1.
 */
package com.grid.client.ui.common;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.grid.client.R;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.response.ModifyPwdResp;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.common.GlobalVariable;
import com.grid.client.util.Utils;

import framework.hz.salmon.base.BaseActivity;
import framework.hz.salmon.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

	/**
	 * These fields are filled by ButterKnife.bind in onCreate and must not be used before it runs.
	 */
	@BindView(R.id.top_header) TitleBar top_header;
	@BindView(R.id.oldpassword) EditText oldpassword;
	@BindView(R.id.newpassword) EditText newpassword;
	@BindView(R.id.password_confirm) EditText passwordConfirm;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ButterKnife.bind(this);
		// Pads the header by the status bar height so it sits below the status bar.
		top_header.setPadding(0, Utils.getStatusHeight(this), 0, 0);
	}

	@Override
	public void goBack(View view) {
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	@OnClick(R.id.reg_btn_next)
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the submit button is wired to this handler through @OnClick.
		case R.id.reg_btn_next:
			submit();
			break;
		}
	}

	/**
	 * 判断密码格式是否正确
	 * 密码须同时包含数字和英文，长度6-12
	 */
	public static boolean rexCheckPassword(String str) {
		// The two lookaheads reject strings made only of digits or only of letters, then 6 to 12
		// letters or digits are required: "abc123" matches, "123456" and "abcdef" fail a
		// lookahead, and "ab12" is too short.
		String regStr = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
		return str.matches(regStr);
	}

	private void submit() {
		// validate
		String old_password = oldpassword.getText().toString();
		String new_password = newpassword.getText().toString();
		String password_confirm = passwordConfirm.getText().toString();

		// Checks run in this order, so an empty old password is reported before any problem with
		// the new one.
		if (old_password.equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (new_password.equals("")) {
			Toast.makeText(this, "请输入新登录密码", Toast.LENGTH_SHORT).show();
		} else if (password_confirm.equals("")) {
			Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
		} else if (newpassword.getText().length() < 6) {
			Toast.makeText(this, "密码长度最少6位", Toast.LENGTH_SHORT).show();
		} else if (!newpassword.getText().toString().equals(passwordConfirm.getText().toString())) {
			Toast.makeText(this, "确认密码与新设置密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			// Each callback below dismisses this dialog, so it is closed on success, error and
			// completion alike.
			showProgressDialog();
			Map<String, String> params = new HashMap<>();
			params.put("new_password", newpassword.getText().toString());
			params.put("old_password", oldpassword.getText().toString());
			// The login name comes from the stored login user, not from anything typed on this
			// screen.
			params.put("login_name", GlobalVariable.getLoginUser(this).getUser_name());
			// The network call runs on the IO scheduler and its results are delivered on the
			// Android main thread, which lets the callbacks show toasts and finish the activity.
			ApiProvider.getInstance().gridService.updatePassword(params)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseSubscriber<ModifyPwdResp>(getApplicationContext()) {
						@Override
						public void onCompleted() {
							dismissProgressDialog();
							super.onCompleted();
						}

						@Override
						public void onError(Throwable e) {
							dismissProgressDialog();
							super.onError(e);
						}

						@Override
						public void onNext(ModifyPwdResp response) {
							// The base subscriber's onNext runs first, before the dialog is
							// dismissed and the data is checked.
							super.onNext(response);
							dismissProgressDialog();
							// Only a data value of 1 shows the success toast and closes the
							// screen; any other value leaves the screen open.
							if (response.getData() == 1) {
								Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					});
		}
	}

}
