// Stand-in for the WeWork SDK: a web page to share.
package com.tencent.wework.api.model;

import android.os.Bundle;

/**
 * Copies all eight string fields into a Bundle, keyed by field name.
 */
public class WWMediaLink extends BaseMessage {
    public String title;
    public String thumbUrl;
    public String webpageUrl;
    public String description;
    public String appName;
    public String appPkg;
    public String appId;
    public String agentId;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("title", title);
        bundle.putString("thumbUrl", thumbUrl);
        bundle.putString("webpageUrl", webpageUrl);
        bundle.putString("description", description);
        bundle.putString("appName", appName);
        bundle.putString("appPkg", appPkg);
        bundle.putString("appId", appId);
        bundle.putString("agentId", agentId);
    }
}
