/*
 * Thin wrappers over android.util.Log at error and debug level: the one-argument forms log under
 * the fixed tag "snwl", and the two-argument forms use the caller's tag.
 */
package cn.fenritor.vip.ui.snwl.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    private static final String TAG = "snwl";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
