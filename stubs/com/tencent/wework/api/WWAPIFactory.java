// Stand-in for the WeWork SDK: hands messages to the WeWork app when installed. The handler given
// with a message waits for WeWork's answer: a broadcast whose action is the scheme named in
// registerApp, with extras "errCode" (int) and "code"; it becomes a WWAuthMessage.Resp for handleResp.
package com.tencent.wework.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
                final Context app = context.getApplicationContext();
                app.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent answer) {
                        app.unregisterReceiver(this);
                        WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                        resp.errCode = answer.getIntExtra("errCode", 1);
                        resp.code = answer.getStringExtra("code");
                        handler.handleResp(resp);
                    }
                }, new IntentFilter(schema));
                return true;
            }
        };
    }
}
