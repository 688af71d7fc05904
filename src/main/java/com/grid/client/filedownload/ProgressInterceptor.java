/*
 * OkHttp interceptor that passes each request on unchanged and returns the chain's response as is.
 */
package com.grid.client.filedownload;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 网络拦截器：原样放行请求和响应。
 */
public class ProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
