// Stand-in for the China Mobile one-click login SDK, a carrier sign-in service that is not rebuilt:
// its login page cannot be shown here, so loginAuth answers at once with no token.
package com.cmic.gen.sdk.auth;

import android.content.Context;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GenAuthnHelper {
    private GenAuthThemeConfig themeConfig;

    public static void setDebugMode(boolean debug) {
    }

    public static GenAuthnHelper getInstance(Context context) {
        return new GenAuthnHelper();
    }

    public void setOverTime(long overTime) {
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        themeConfig = config;
    }

    public void setPageInListener(GenLoginPageInListener listener) {
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("appId", appId);
            answer.put("desc", "one-click login is not available");
        } catch (JSONException ignored) {
        }
        listener.onGetTokenComplete(requestCode, answer);
    }

    public void quitAuthActivity() {
    }
}
