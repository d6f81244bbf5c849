// Stand-in for the QQ SDK: hands the share to QQ when installed; QQ's answer comes back through
// onActivityResult, where the listener hears a cancel when QQ returned nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.stubs.AppLauncher;

public class Tencent {
    private static final String PKG = "com.tencent.mobileqq";
    private final String appId;
    private IUiListener listener;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return AppLauncher.installed(activity, PKG);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        this.listener = listener;
        Bundle extras = new Bundle(params);
        extras.putString("appId", appId);
        AppLauncher.launch(activity, PKG, extras);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null && resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            listener = null;
        }
    }
}
