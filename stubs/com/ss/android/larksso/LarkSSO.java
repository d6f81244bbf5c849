// Stand-in for the Feishu sign-in SDK: hands the request to Feishu when installed, else answers
// onError at once. Feishu's answer arrives as a broadcast with action ACTION_ANSWER and extras "code"
// and "codeVerifier": with a code it reaches onSuccess, without one onError.
package com.ss.android.larksso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.stubs.AppLauncher;

import java.util.ArrayList;
import java.util.List;

public class LarkSSO {
    private static final LarkSSO INSTANCE = new LarkSSO();
    private static final String ACTION_ANSWER = "com.ss.android.larksso.ANSWER";

    public static LarkSSO inst() {
        return INSTANCE;
    }

    public void startSSOVerify(Builder builder, final IGetDataCallback callback) {
        Bundle extras = new Bundle();
        extras.putString("appId", builder.appId);
        extras.putString("server", builder.server);
        extras.putString("language", builder.language);
        extras.putStringArrayList("scope", new ArrayList<>(builder.scopeList));
        if (!AppLauncher.launch(builder.context, "com.ss.android.lark", extras)) {
            callback.onError(new CallBackData());
            return;
        }
        AppLauncher.awaitAnswer(builder.context, ACTION_ANSWER, new AppLauncher.AnswerListener() {
            @Override
            public void onAnswer(Intent answer) {
                CallBackData data = new CallBackData();
                data.code = answer.getStringExtra("code");
                data.codeVerifier = answer.getStringExtra("codeVerifier");
                if (data.code != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(data);
                }
            }
        });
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
