// Stand-in for OkGo 2.x (com.lzy.okgo.callback.AbsCallback): what a request reports, on the main
// thread; convertResponse (on okhttp's thread) turns the response into the result.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    public abstract T convertResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
