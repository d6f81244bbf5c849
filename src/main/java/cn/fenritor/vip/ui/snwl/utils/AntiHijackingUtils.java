package cn.fenritor.vip.ui.snwl.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 防界面劫持：界面被其他应用覆盖时提醒用户
 */
public class AntiHijackingUtils {
    private static final long CHECK_DELAY = 1000;
    private static AntiHijackingUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean resumed;

    public static synchronized AntiHijackingUtils getinstance() {
        if (instance == null) {
            instance = new AntiHijackingUtils();
        }
        return instance;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause(final Activity activity) {
        resumed = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!resumed && !activity.isFinishing()) {
                    Toast.makeText(activity.getApplicationContext(), "应用已进入后台运行，请注意确认当前界面是否安全", Toast.LENGTH_LONG).show();
                }
            }
        }, CHECK_DELAY);
    }
}
