// Stand-in for the China Mobile one-click login SDK: the login answer.
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject jObj);
}
