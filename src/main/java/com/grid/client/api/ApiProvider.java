/*
 * Builds and holds, as a lazily created singleton, the Retrofit service proxies used for HTTP.
 * gridService targets the configured base URL and lbsService targets a second fixed base URL. Both
 * share one OkHttpClient and so share its two-minute timeouts and its interceptors. getImageUrl
 * only joins strings and needs no instance.
 */
package com.grid.client.api;

import android.util.Log;

import com.grid.client.GridApplication;
import com.grid.client.api.service.GridService;
import com.grid.client.api.service.WeatherService;
import com.grid.client.common.GlobalConfig;
import com.grid.client.filedownload.ProgressInterceptor;

import framework.hz.salmon.retrofit.CustomGsonConverterFactory;
import framework.hz.salmon.retrofit.LiveNetworkMonitor;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiProvider {
    private static ApiProvider instance;
    private static final String TAG = "ApiProvider";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Read once when the class is initialized, so a different value returned by GlobalConfig later
     * does not reach services already built.
     */
    public final static String BASE_URL = GlobalConfig.getBaseUrl();
    public final static String BAIDU_WEATHER_URL="http://api.map.baidu.com/";

    public GridService gridService;
    public WeatherService lbsService;
     LiveNetworkMonitor networkMonitor = new LiveNetworkMonitor(GridApplication.getContext());


    private ApiProvider() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        //设置请求超时、读取超时
        builder.readTimeout(2 * 60, TimeUnit.SECONDS);
        builder.addInterceptor(new ProgressInterceptor());
        builder.connectTimeout(2 * 60, TimeUnit.SECONDS);
        builder.writeTimeout(2 * 60, TimeUnit.SECONDS);
        builder.addInterceptor(new HttpLogInterceptor(new HttpLog()).setLevel(HttpLogInterceptor.Level.BODY));
        OkHttpClient client = builder.build();

        // Converter factories are tried in order, so the custom Gson factory gets the first chance
        // and the stock one handles only types it declines; the RxJava adapter lets service
        // methods return observables.
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        gridService = retrofit.create(GridService.class);


        retrofit = new Retrofit
                .Builder()
                .baseUrl(BAIDU_WEATHER_URL)
                .client(client)
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        lbsService= retrofit.create(WeatherService.class);
    }

    public static ApiProvider getInstance() {

        // The first call builds both services; every later call returns the same instance.
        if (instance == null) {
            instance = new ApiProvider();
        }
        return instance;
    }
    public static String getImageUrl(String fileId){
        // Joins the endpoint string, a slash and the file id; for example, id "abc" yields the
        // endpoint followed by "/abc".
        return com.grid.client.common.OssConfig.endpoint("http://images.cdn.example")+"/"+fileId;
    }

    public static class HttpLog implements HttpLogInterceptor.Logger {
        @Override
        public void log(String message) {
            // Messages are dropped unless debug logging is enabled for this tag, which Android
            // does not allow by default.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, message);
            }
        }
    }


}
