// Stand-in for the DingTalk share SDK: a picture to share.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDImageMessage {
    public String mImageUrl;
}
