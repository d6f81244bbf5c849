/*
 * Reads and writes one private preferences file named "app_config" through the application Context
 * held in CacheData, which must be set before the first call. Strings, ints and longs are stored
 * directly. Objects go through Java serialization into Base64 text under a string key, and
 * getObject reverses that, returning the given default when the key is missing or anything fails.
 */
package cn.fenritor.vip.ui.snwl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.fenritor.vip.ui.snwl.cache.CacheData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地配置存取，对象以序列化后的Base64文本保存
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "app_config";

    private static SharedPreferences sp() {
        return CacheData.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // A missing key reads as "", never null; getObject relies on this to test isEmpty.
        return sp().getString(key, "");
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after a put already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void set(String key, String value) {
        put(key, value);
    }

    public static void putObject(String key, Object value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            // NO_WRAP keeps the text on one line, and getObject must decode with the same flag; an
            // object that is not Serializable is only logged, and nothing is stored.
            put(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtils.e("putObject", e.toString());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key, T defValue) {
        String text = get(key);
        if (text.isEmpty()) {
            return defValue;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            // The cast is unchecked: a stored object of a type other than T is not caught here and
            // fails later, where the caller uses it.
            return (T) ois.readObject();
        } catch (Exception e) {
            LogUtils.e("getObject", e.toString());
            return defValue;
        }
    }
}
