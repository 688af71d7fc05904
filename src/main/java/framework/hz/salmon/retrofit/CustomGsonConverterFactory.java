/*
 * Converts every response body into the declared type with one Gson instance. It parses the body
 * to a JSON tree, inspects errno on object bodies, and only then binds that tree to the type
 * Retrofit asks for. A numeric errno other than 0 or 999 ends conversion with an ApiException.
 * Non-object bodies, and objects whose errno is missing or null, are bound as they are.
 */
package framework.hz.salmon.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 把服务端返回的信封 {"errno":..,"errmsg":..,"data":..} 转成接口声明的响应类。
 *
 * 规则：errno 为 0 时正常返回；errno 为 999（系统繁忙）时也正常返回，由调用方在 onNext 中判断
 * （扫码流程据此提示“系统繁忙”）；其余非 0 的 errno 一律抛出 ApiException(errno, errmsg)，
 * 交给 BaseSubscriber.onError：2009（登录超时）、3003（账号在其他设备登录）回到登录页，
 * 其他错误码提示 errmsg。没有 errno 的返回（非信封格式）原样转换。
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    /** 调用方在 onNext 中自行判断的错误码 */
    private static final int ERRNO_BUSY = 999;

    private final Gson gson;

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Parsing to a tree first lets errno be read without knowing the target type,
                    // and binding that same tree means the body stream is read only once.
                    JsonElement json = new JsonParser().parse(value.charStream());
                    if (json.isJsonObject()) {
                        JsonObject envelope = json.getAsJsonObject();
                        if (envelope.has("errno") && !envelope.get("errno").isJsonNull()) {
                            // A string errno such as "12" is also read as the number 12.
                            int errno = envelope.get("errno").getAsInt();
                            if (errno != 0 && errno != ERRNO_BUSY) {
                                throw new ApiException(errno, message(envelope));
                            }
                        }
                    }
                    return gson.fromJson(json, type);
                } finally {
                    // The body is closed even when an ApiException or a parse error leaves the
                    // method.
                    value.close();
                }
            }
        };
    }

    private static String message(JsonObject envelope) {
        // errmsg wins over error, and a non-primitive or JSON null value is skipped; for example
        // {"errno":5,"error":"x"} yields the message "x".
        for (String key : new String[]{"errmsg", "error"}) {
            if (envelope.has(key) && envelope.get(key).isJsonPrimitive()) {
                return envelope.get(key).getAsString();
            }
        }
        return null;
    }
}
