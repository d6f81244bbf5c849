// Shared by the stand-ins: hands a message to another app when it is installed, and waits for its answer.
package com.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class AppLauncher {
    /** Starts the app's launch intent with the extras; false when the app is not installed. */
    public static boolean launch(Context context, String pkg, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean installed(Context context, String pkg) {
        return context.getPackageManager().getLaunchIntentForPackage(pkg) != null;
    }

    /** Hands the other app's next answer, a broadcast with this action, to the listener once. */
    public static void awaitAnswer(Context context, String action, final AnswerListener listener) {
        final Context app = context.getApplicationContext();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent answer) {
                app.unregisterReceiver(this);
                listener.onAnswer(answer);
            }
        }, new IntentFilter(action));
    }

    public interface AnswerListener {
        void onAnswer(Intent answer);
    }
}
