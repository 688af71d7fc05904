/*
 * Wraps one private Android preferences file with a fixed name, giving string and int reads with
 * caller defaults and writes queued with apply. Each call takes a context and reopens the file by
 * name, so the single lazily created instance holds no state of its own and needs no context to be
 * built.
 */
package framework.hz.salmon.util;

import android.content.Context;

/**
 * 应用的键值存储，保存在私有的 android SharedPreferences 文件中。
 */
public class SharedPreferences {

    private static final String FILE_NAME = "salmon_config";

    private static SharedPreferences instance;

    private SharedPreferences() {
    }

    public static synchronized SharedPreferences getInstance() {
        if (instance == null) {
            instance = new SharedPreferences();
        }
        return instance;
    }

    private android.content.SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        // apply returns before the write reaches disk, but a read in the same process right after
        // already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public int getInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }
}
