/*
 * Shows a warning toast when the app goes to the background and none of its activities comes back
 * to the front within one second. The host activity calls onResume and onPause from its own
 * lifecycle. onPause also registers this singleton as lifecycle callbacks, once per Application,
 * so front follows whichever of the app's activities is resumed. The delayed check shows the toast
 * only if the host is still paused, no other app activity is resumed, and the host is not
 * finishing.
 */
package cn.fenritor.vip.ui.snwl.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 防界面劫持：界面被其他应用覆盖时提醒用户（本应用自己的界面在前台时不提醒）
 */
public class AntiHijackingUtils implements Application.ActivityLifecycleCallbacks {
    private static final long CHECK_DELAY = 1000;
    private static AntiHijackingUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The host activity's own resume state: set by onResume and cleared by onPause.
     */
    private boolean resumed;
    private Application application;
    private Activity front;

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
        // Registers once per Application instance. front is reset because no callbacks have been
        // received before this point.
        if (application != activity.getApplication()) {
            application = activity.getApplication();
            front = null;
            application.registerActivityLifecycleCallbacks(this);
        }
        // The one-second delay gives a switch to another activity of this app time to reach
        // onActivityResumed and set front, so such switches show no toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!resumed && front == null && !activity.isFinishing()) {
                    Toast.makeText(activity.getApplicationContext(), "应用已进入后台运行，请注意确认当前界面是否安全", Toast.LENGTH_LONG).show();
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        front = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the tracked activity clears front, so a late pause of an older activity cannot wipe
        // out a newer one.
        if (front == activity) {
            front = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
