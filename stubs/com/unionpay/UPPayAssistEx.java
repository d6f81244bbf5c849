// Stand-in for the UnionPay SDK (not served by any registry): hands the transaction number to the
// UnionPay app when installed; returns -1 otherwise. Pays nothing itself.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.unionpay");
        if (intent == null) {
            return -1;
        }
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
