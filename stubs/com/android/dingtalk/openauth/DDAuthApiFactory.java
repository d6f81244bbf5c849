// Stand-in for the DingTalk sign-in SDK: hands the sign-in request to DingTalk when installed.
// DingTalk answers by starting the screen that asked (the Context given here) again, with the
// auth code as the intent extra AUTH_CODE.
package com.android.dingtalk.openauth;

import android.content.Context;
import android.os.Bundle;

import com.stubs.AppLauncher;

public class DDAuthApiFactory {
    public static final String AUTH_CODE = "authCode";

    public static IDDAuthApi createDDAuthApi(final Context context, final AuthLoginParam param) {
        return new IDDAuthApi() {
            @Override
            public boolean authLogin() {
                Bundle extras = new Bundle();
                extras.putString("appId", param.appId);
                extras.putString("redirectUri", param.redirectUri);
                extras.putString("responseType", param.responseType);
                extras.putString("scope", param.scope);
                return AppLauncher.launch(context, "com.alibaba.android.rimet", extras);
            }
        };
    }
}
