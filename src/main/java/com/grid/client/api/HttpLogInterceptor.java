/*
 * An OkHttp interceptor that writes each request and its response line by line to a Logger when
 * the level is BODY. At NONE the call passes through untouched. Text bodies are logged in full,
 * and binary request bodies only by size. The response body is read from a clone of its buffer, so
 * the caller can still consume it afterwards.
 */
package com.grid.client.api;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 网络请求日志：按 Level 把请求和响应写到 Logger。
 */
public class HttpLogInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        /** 不输出 */
        NONE,
        /** 输出请求行、头和请求体，响应行、头和响应体 */
        BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    /**
     * Volatile, so a level set on one thread is seen by calls running on other threads.
     */
    private volatile Level level = Level.NONE;

    public HttpLogInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Checked first, so NONE adds no work and never touches a body.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        logger.log("--> " + request.method() + " " + request.url());
        logHeaders(request.headers());
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            if (requestBody.contentType() != null) {
                logger.log("Content-Type: " + requestBody.contentType());
            }
            if (isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                // writeTo copies the body into a separate buffer, and the same RequestBody is
                // still sent by proceed below.
                requestBody.writeTo(buffer);
                logger.log(buffer.readString(charset(requestBody.contentType())));
            } else {
                // Non-text bodies log only their size, and contentLength may be -1 when the size
                // is unknown.
                logger.log("(" + requestBody.contentLength() + "-byte body)");
            }
        }
        logger.log("--> END " + request.method());

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged, then rethrown so the caller still sees it.
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // Elapsed nanoseconds are divided by 1,000,000, so 250,000,000 ns logs as 250ms.
        long tookMs = (System.nanoTime() - startNs) / 1000000L;

        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        logHeaders(response.headers());
        ResponseBody responseBody = response.body();
        if (responseBody != null && isText(responseBody.contentType())) {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE buffers the whole body. Logging from a clone leaves the
            // original bytes unread for the caller.
            source.request(Long.MAX_VALUE);
            logger.log(source.buffer().clone().readString(charset(responseBody.contentType())));
        }
        logger.log("<-- END HTTP");
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType contentType) {
        if (contentType == null) {
            // A body without a content type is treated as text and logged in full.
            return true;
        }
        String type = contentType.type() + "/" + contentType.subtype();
        return "text".equals(contentType.type()) || type.contains("json")
                || type.contains("x-www-form-urlencoded") || type.contains("xml");
    }

    private static Charset charset(MediaType contentType) {
        // The charset parameter of the content type is used when present; otherwise, or with no
        // content type, UTF-8 is used.
        return contentType == null ? UTF8 : contentType.charset(UTF8);
    }
}
