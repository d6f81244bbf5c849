// Shared by the stand-ins below: hands a message to another app when it is installed.
package com.stubs;

import android.content.Context;
import android.content.Intent;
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
}
