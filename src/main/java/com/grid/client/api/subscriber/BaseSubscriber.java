/*
 * An RxJava subscriber base that turns request failures into short toasts and, for two server
 * error codes, sends the user back to the login screen. onNext and onCompleted do nothing here, so
 * subclasses override onNext to use the result. onError checks the throwable in a fixed order:
 * HTTP failure, I/O failure, ApiException, then any other error that carries a message. The
 * Context given to the constructor is used for every toast and for starting the login activity, so
 * it must stay valid for the request's lifetime.
 */
package com.grid.client.api.subscriber;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.grid.client.ui.login.LoginActivity;

import framework.hz.salmon.base.AppManager;
import framework.hz.salmon.retrofit.ApiException;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 订阅者的基类，统一处理请求错误
 */
public class BaseSubscriber<T> extends Subscriber<T> {
    protected Context mContext;

    public BaseSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCompleted() {
        // 这里可以做一些公共的处理，例如隐藏Loading对话框表示数据加载完成。
    }

    @Override
    public void onError(Throwable e) {
        Log.w("Subscriber onError", e);

        //判断错误类型，做统一的错误处理
        if (e instanceof HttpException) {
            // Any HTTP-level failure gets the same generic server-error toast, whatever the status
            // code.
            Toast.makeText(mContext, "服务器错误", Toast.LENGTH_SHORT).show();
        } else if (e instanceof IOException) {
            // 网络异常不提示
        } else if (e instanceof ApiException) {
            // Codes 3003 and 2009 both close every activity tracked by AppManager and open
            // LoginActivity; only the toast text differs. FLAG_ACTIVITY_NEW_TASK is needed because
            // mContext may not be an Activity, and Android rejects startActivity from a
            // non-Activity context without it.
            if (((ApiException) e).getmErrorCode() == 3003) {
                Toast.makeText(mContext, "您的账号已在其他设备中登录，如非本人操作，则密码可能已经泄露，建议及时修改密码", Toast.LENGTH_SHORT).show();
                AppManager.getAppManager().finishAllActivity();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else if(((ApiException) e).getmErrorCode() == 2009){
                Toast.makeText(mContext, "登录超时", Toast.LENGTH_SHORT).show();
                AppManager.getAppManager().finishAllActivity();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else {
                // Any other ApiException code shows the exception's own message as the toast text.
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }


        } else if (e.getMessage() != null) {
            // For errors of unlisted types, a null message means no toast at all, so the failure
            // is only logged.
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 子类只需要赋值数据显示就行了
     */
    @Override
    public void onNext(T t) {

    }

}
