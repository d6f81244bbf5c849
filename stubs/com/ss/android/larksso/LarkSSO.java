// Stand-in for the Feishu sign-in SDK: hands the request to Feishu when installed, else answers
// onError at once; Feishu's own answer is what reaches onSuccess.
package com.ss.android.larksso;

import android.content.Context;
import android.os.Bundle;

import com.stubs.AppLauncher;

import java.util.ArrayList;
import java.util.List;

public class LarkSSO {
    private static final LarkSSO INSTANCE = new LarkSSO();

    public static LarkSSO inst() {
        return INSTANCE;
    }

    public void startSSOVerify(Builder builder, IGetDataCallback callback) {
        Bundle extras = new Bundle();
        extras.putString("appId", builder.appId);
        extras.putString("server", builder.server);
        extras.putString("language", builder.language);
        extras.putStringArrayList("scope", new ArrayList<>(builder.scopeList));
        if (!AppLauncher.launch(builder.context, "com.ss.android.lark", extras)) {
            callback.onError(new CallBackData());
        }
    }

    public static class Builder {
        String appId;
        String server;
        String language;
        List<String> scopeList = new ArrayList<>();
        Context context;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setChallengeMode(boolean challengeMode) {
            return this;
        }

        public Builder setScopeList(List<String> scopeList) {
            this.scopeList = scopeList;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }
}
