// Stand-in for the WeWork SDK: a picture to share.
package com.tencent.wework.api.model;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Copies the bitmap and each string field into a Bundle, keyed by field name.
 */
public class WWMediaImage extends BaseMessage {
    public final Bitmap bitmap;
    public String fileName;
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;

    public WWMediaImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putParcelable("bitmap", bitmap);
        bundle.putString("fileName", fileName);
        bundle.putString("appPkg", appPkg);
        bundle.putString("appName", appName);
        bundle.putString("appId", appId);
        bundle.putString("agentId", agentId);
    }
}
