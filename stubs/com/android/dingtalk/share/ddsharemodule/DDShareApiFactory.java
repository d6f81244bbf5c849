// Stand-in for the DingTalk share SDK: hands the message to DingTalk when installed.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.stubs.AppLauncher;

public class DDShareApiFactory {
    private static final String PKG = "com.alibaba.android.rimet";

    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                return AppLauncher.installed(context, PKG);
            }

            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                DDMediaMessage message = req.mMediaMessage;
                Bundle extras = new Bundle();
                extras.putString("appId", appId);
                extras.putString("title", message.mTitle);
                extras.putString("content", message.mContent);
                extras.putString("thumbUrl", message.mThumbUrl);
                if (message.mMediaObject instanceof DDWebpageMessage) {
                    extras.putString("url", ((DDWebpageMessage) message.mMediaObject).mUrl);
                } else if (message.mMediaObject instanceof DDImageMessage) {
                    extras.putString("imageUrl", ((DDImageMessage) message.mMediaObject).mImageUrl);
                }
                return AppLauncher.launch(context, PKG, extras);
            }
        };
    }
}
