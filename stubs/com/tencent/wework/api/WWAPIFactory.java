// Stand-in for the WeWork SDK: hands messages to the WeWork app when installed. The handler given
// with a message waits for WeWork's answer: a broadcast whose action is the scheme named in
// registerApp, with extras "errCode" (int) and "code"; it becomes a WWAuthMessage.Resp for handleResp.
package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.stubs.AppLauncher;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

public class WWAPIFactory {
    public static IWWAPI createWWAPI(final Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                return true;
            }

            @Override
            public boolean sendMessage(BaseMessage message) {
                Bundle extras = new Bundle();
                extras.putString("schema", schema);
                message.toBundle(extras);
                return AppLauncher.launch(context, "com.tencent.wework", extras);
            }

            @Override
            public boolean sendMessage(BaseMessage message, final IWWAPIEventHandler handler) {
                if (!sendMessage(message)) {
                    return false;
                }
                AppLauncher.awaitAnswer(context, schema, new AppLauncher.AnswerListener() {
                    @Override
                    public void onAnswer(Intent answer) {
                        WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                        resp.errCode = answer.getIntExtra("errCode", 1);
                        resp.code = answer.getStringExtra("code");
                        handler.handleResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
