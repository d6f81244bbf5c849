// Stand-in for the WeWork SDK: hands messages to the WeWork app when installed; the handler
// given with a message waits for WeWork's answer (handleResp), which only WeWork sends.
package com.tencent.wework.api;

import android.content.Context;
import android.os.Bundle;

import com.stubs.AppLauncher;
import com.tencent.wework.api.model.BaseMessage;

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
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                return sendMessage(message);
            }
        };
    }
}
