// Stand-in for the China Mobile one-click login SDK (not served by any registry): a listener of its login page.
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenBackPressedListener {
    void onBackPressed();
}
